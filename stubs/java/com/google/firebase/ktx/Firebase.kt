// Stand-in for Firebase's Kotlin entry object, which the service extensions hang on.
package com.google.firebase.ktx

object Firebase
