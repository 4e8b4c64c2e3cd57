package com.leo.litang.main.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.leo.litang.R
import com.leo.viewpagerindicator.IconPagerAdapter

/**
 * The chart screen's banner. It reports a very large count so the auto-scrolling pager never
 * reaches the end; a position maps to page position % pages.size.
 */
class MyViewPagerAdapter(private val context: Context) : PagerAdapter(), IconPagerAdapter {

    private val pages = intArrayOf(R.drawable.banner_page_1, R.drawable.banner_page_2, R.drawable.banner_page_3)

    override fun getCount(): Int = Int.MAX_VALUE

    override fun getRealCount(): Int = pages.size

    override fun getIconResId(index: Int): Int = R.drawable.banner_indicator

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.setImageResource(pages[position % pages.size])
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
