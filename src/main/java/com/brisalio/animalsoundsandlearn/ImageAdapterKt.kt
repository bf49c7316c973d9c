/*
 * Declares one top-level flag, compiled into a class named ImageAdapterKt.
 */
@file:JvmName("ImageAdapterKt")

package com.brisalio.animalsoundsandlearn

var isDistroy: Boolean = false
