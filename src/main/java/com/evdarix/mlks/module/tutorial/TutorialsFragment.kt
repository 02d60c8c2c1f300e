/*
 * Shows an onboarding tutorial as swipeable pages in a view pager, with a tab layout as page
 * indicator and a skip button that leaves the screen. The page list is built once from the app
 * configuration: three fixed pages plus optional reader, articles and sign-in pages, so three to
 * six pages. Each page pairs a layout with a block that fills texts, loads a rounded image through
 * Glide or wires the sign-in button. The binding lives only from onCreateView to onDestroyView,
 * and setup runs in onViewCreated.
 */
package com.evdarix.mlks.module.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.evdarix.lib.mlkc.model.Tutorial
import com.evdarix.mlks.R
import com.evdarix.mlks.databinding.FragmentTutorialsBinding
import com.evdarix.mlks.module.base.KSFragment
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class TutorialsFragment : KSFragment() {

    private var binding: FragmentTutorialsBinding? = null

    /**
     * Computed on first access and then kept; the first read happens when the welcome or sign-in
     * page is bound, so the fragment must be attached by then.
     */
    val kioskTitle: String by lazy { rootActivity.appConfiguration.kioskTitle(requireContext()) }

    private val isMemberAuthEnabled: Boolean
        get() = rootActivity.appConfiguration.memberEnableAuthentication()

    /**
     * True when the reader tutorial flag is off; for example, with that flag off and summary
     * disabled, the articles page is shown but the reader page is not.
     */
    private val shouldShowArticlesTutorial: Boolean
        get() = !rootActivity.appConfiguration.readerTutorialEnabled()

    private val shouldShowReaderTutorial: Boolean
        get() =
            !rootActivity.appConfiguration.readerTutorialEnabled()
                    && rootActivity.appConfiguration.readerIsSummaryEnabled()

    /**
     * Lazy, so the configuration is read once, on the first setupViewPager call, and the same list
     * is reused if the view is recreated. Pages are added in a fixed order that sets their swipe
     * order.
     */
    private val tutorials: List<Tutorial> by lazy {
        buildList {
            add(Tutorial(R.layout.item_tutorial_welcom) {
                it.findViewById<TextView>(R.id.subtitle).text =
                    requireContext().getString(
                        R.string.tutorial_screen_welcome_subtitle,
                        kioskTitle
                    )
            })

            add(Tutorial(R.layout.item_tutorial_home) {
                loadTutorialImage(
                    it.findViewById(R.id.imageView),
                    R.drawable.tutorial_kiosk
                )
            })

            add(Tutorial(R.layout.item_tutorial_library) {
                loadTutorialImage(
                    it.findViewById(R.id.imageView),
                    R.drawable.tutorial_library
                )
            })

            if (shouldShowReaderTutorial) {
                add(Tutorial(R.layout.item_tutorial_reader) {
                    loadTutorialImage(
                        it.findViewById(R.id.imageView),
                        R.drawable.tutorial_reader_pdf
                    )
                })
            }

            if (shouldShowArticlesTutorial) {
                add(Tutorial(R.layout.item_tutorial_articles) {
                    loadTutorialImage(
                        it.findViewById(R.id.imageView),
                        R.drawable.tutorial_reader_article
                    )
                })
            }

            if (isMemberAuthEnabled) {
                add(Tutorial(R.layout.item_tutorial_sign_in) {
                    it.findViewById<TextView>(R.id.signInSurtitle).text =
                        requireContext().getString(
                            R.string.tutorial_screen_sign_in_subtitle,
                            kioskTitle
                        )

                    it.findViewById<TextView>(R.id.signInButton).setOnClickListener { view ->
                        onSignInClick(
                            view
                        )
                    }
                })
            }
        }
    }

    /**
     * Throws if called before onCreateView or after onDestroyView.
     */
    private fun getBinding() = binding!!

    private fun setupViewPager() {
        getBinding().viewPager.adapter = TutorialsAdapter(tutorials)

        // One tab is created per adapter item; attach needs the adapter set just above.
        TabLayoutMediator(getBinding().intoTabLayout, getBinding().viewPager) { tab, position ->
            onTabConfigure(
                tab,
                position
            )
        }.attach()
    }

    private fun setupSkipButton() {
        getBinding().skipButton.setOnClickListener { onSkipClick(it) }
    }

    private fun loadTutorialImage(imageView: ImageView, @DrawableRes drawableRes: Int) {
        // Corner radius in whole pixels from a dimension resource; the zero passed below is the
        // margin.
        val cornerSize =
            requireContext().resources.getDimensionPixelOffset(R.dimen.tutorial_rounded_image_corner)

        Glide
            .with(requireContext())
            .load(drawableRes)
            .transform(RoundedCornersTransformation(cornerSize, 0))
            .into(imageView)
    }

    private fun onSkipClick(@Suppress("UNUSED_PARAMETER") view: View) {
        requireActivity().onBackPressed()
    }

    private fun onSignInClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // The tutorial is closed first, then login is requested.
        rootActivity.onBackPressed()
        rootActivity.goToLogin(false)
    }

    private fun onTabConfigure(tab: TabLayout.Tab, position: Int) {
        // Tabs only act as page indicators and need no setup
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Not attached to the container here; the fragment framework adds the returned view
        // itself.
        binding = FragmentTutorialsBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()
        setupSkipButton()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the binding does not keep the destroyed view alive; getBinding fails after
        // this.
        binding = null
    }
}
