/*
 * Lists nine makeup options with labels, where some labels differ from the constant names, such as
 * LIPS labelled "Lipstick" and SHADOW labelled "Eye Shadow".
 */
package com.braronia.photo.editor.data.model.menu.enums

enum class BottomMenuMakeUp(val type: String) {

    CONTOUR("Contour") ,
    LIPS("Lipstick") ,
    EYES("Eyes") ,
    FOUNDATION("Foundation") ,
    EYELASHES("Eyelashes") ,
    EYELINER("Eyeliner") ,
    SHADOW("Eye Shadow") ,
    EYEBROWS("Eyebrows"),
    HAIRCOLOR("HairColor")

}
