/*
 * Singleton click listener whose onClick does nothing for any view.
 */
package com.sydetia.gridproject_android.app.acty

import android.view.View

object PartAddViewClickListener :View.OnClickListener{
    override fun onClick(view: View?) {
    }
}
