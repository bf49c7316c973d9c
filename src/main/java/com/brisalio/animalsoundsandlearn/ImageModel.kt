/*
 * Holds a type and a name, both nullable and defaulting to empty strings.
 */
package com.brisalio.animalsoundsandlearn

data class ImageModel(var type:String? = "", var name: String? = "")
