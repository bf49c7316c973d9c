/*
 * Treats a context as a tablet when its masked screenLayout size class is large or above.
 */
@file:JvmName("MainActivityKt")

package com.brisalio.animalsoundsandlearn

import android.content.Context
import android.content.res.Configuration

fun isTablet(ctx: Context): Boolean {
    return (ctx.resources.configuration.screenLayout and
            Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
}
