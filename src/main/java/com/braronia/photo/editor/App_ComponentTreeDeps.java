/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.braronia.photo.editor;

class App_ComponentTreeDeps {
}
