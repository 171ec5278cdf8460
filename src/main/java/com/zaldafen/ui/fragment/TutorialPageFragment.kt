/*
 * Shows one page of a multi-page tutorial. newInstance stores the page index and page count as
 * fragment arguments and derives first-page and last-page flags from them. onCreate reads these
 * back before onCreateView builds the page. The hosting context must implement TutorialListener,
 * which onAttach checks, and the buttons and the image forward their clicks to it. The previous
 * button is hidden on the first page, the dismiss button shows only on the last page, and the
 * image comes from a fixed table of five drawables.
 */
package com.zaldafen.ui.fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.zaldafen.R

class TutorialPageFragment : Fragment() {
    /**
     * Set only in onAttach, which throws if the host lacks the interface, so the click handlers
     * treat it as non-null once the view exists.
     */
    private var mListener : TutorialListener? = null
    private var isFirstPage = false
    private var isLastPage = false
    private var totalPages = 1
    private var position = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the defaults stand: page 0 of 1 with both flags false, so the previous
        // button shows and the dismiss button stays hidden.
        arguments?.let {
            position = it.getInt(ARG_POSITION)
            totalPages = it.getInt(ARG_TOTAL_PAGES)
            isFirstPage = it.getBoolean(ARG_IS_FIRST_PAGE)
            isLastPage = it.getBoolean(ARG_IS_LAST_PAGE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_tutorial_page, container, false) as ViewGroup

        val prevBtn = view.findViewById<Button>(R.id.btn_prev)
        prevBtn.visibility = if(isFirstPage) View.GONE else View.VISIBLE
        prevBtn.setOnClickListener {
            mListener!!.prev()
        }

        val nextBtn = view.findViewById<Button>(R.id.btn_next)
        nextBtn.visibility = View.VISIBLE
        nextBtn.setOnClickListener {
            mListener!!.next()
        }

        val skipBtn = view.findViewById<Button>(R.id.slide_button)
        skipBtn.visibility = if(isLastPage) View.VISIBLE else View.GONE
        skipBtn.setOnClickListener {
            // The dismiss call runs only while the fragment is attached to an activity; a click
            // after detach does nothing.
            activity?.let {
                mListener!!.dismiss()
            }
        }
        // Lift the button by a seventh of the screen height
        val params = skipBtn.layoutParams as ViewGroup.MarginLayoutParams
        // Integer division, so a 2100-pixel-tall screen gives a 300-pixel bottom margin.
        params.bottomMargin = resources.displayMetrics.heightPixels / 7
        skipBtn.layoutParams = params

        val slideImageView = view.findViewById<ImageView>(R.id.slide_image)
        slideImageView.setImageResource(getSlideResourceId(position))
        // Tapping the image advances the same way as the next button.
        slideImageView.setOnClickListener{
            Log.d(TAG, "Tapped on Image")
            mListener!!.next()
        }
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Rejecting any other host makes a missing listener fail at attach time rather than on the
        // first click.
        if(context is TutorialListener)
            mListener = context
        else
            throw RuntimeException("$context must implement TutorialListener")
    }

    interface TutorialListener {
        fun next()
        fun prev()
        fun dismiss()
    }

    @DrawableRes
    private fun getSlideResourceId(position: Int) : Int {
        // Positions 0 to 4 each map to their own drawable; any other value, such as 5 or -1, falls
        // back to the first page's image.
        return when (position) {
            0 -> R.drawable.tutorial_page_01
            1 -> R.drawable.tutorial_page_02
            2 -> R.drawable.tutorial_page_03
            3 -> R.drawable.tutorial_page_04
            4 -> R.drawable.tutorial_page_05
            else ->  R.drawable.tutorial_page_01
        }
    }

    companion object {
        const val TAG = "APP/TUTORIAL"
        private const val ARG_POSITION = "position"
        private const val ARG_TOTAL_PAGES = "totalPages"
        private const val ARG_IS_FIRST_PAGE = "isFirstPage"
        private const val ARG_IS_LAST_PAGE = "isLastPage"

        /**
         * Lets Java callers use newInstance without going through Companion.
         */
        @JvmStatic
        fun newInstance(position: Int, totalPages: Int) =
                TutorialPageFragment().apply {
                    arguments = Bundle().apply {
                        putInt(ARG_POSITION, position)
                        putInt(ARG_TOTAL_PAGES, totalPages)
                        putBoolean(ARG_IS_FIRST_PAGE, position == 0)
                        // With totalPages 5, only position 4 is the last page; when totalPages is
                        // 1, position 0 is both first and last.
                        putBoolean(ARG_IS_LAST_PAGE, position == totalPages -1)
                    }
                }
    }
}
