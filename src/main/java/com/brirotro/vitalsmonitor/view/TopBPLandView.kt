/*
 * Card view that supplies Ids.topBpLand as its layout through getLayoutId and passes both
 * constructors straight to VitalsCardView.
 */
package com.brirotro.vitalsmonitor.view

import android.content.Context
import android.util.AttributeSet
import adapter.VitalsCardView
import app.resources2.Ids

class TopBPLandView: VitalsCardView {

    override fun getLayoutId():Int{
        return Ids.topBpLand
    }

    constructor(context: Context) :
            super(context)

    constructor(context: Context, attrs: AttributeSet?) :
            super(context, attrs)

}
