/*
 * Shows the offers screen as Compose content inside a fragment and turns view model output into
 * screen state and one-off snackbars. onCreate obtains the view model, and onCreateView builds a
 * ComposeView whose content reads two Compose states. onViewCreated starts coroutines that copy
 * the view model's state and event flows into those states while the view is at least started.
 * Each change to the offers state recomposes the offers list, whose callbacks go back to the view
 * model. Each non-null event shows one snackbar, and viewModel.consumeEvent is called after it
 * closes.
 */
package com.evdarix.mlks.module.offers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProvider
import com.evdarix.mlks.R
import com.evdarix.mlks.module.offers.state.OffersState
import com.evdarix.mlks.module.offers.ui.MarketingOfferDefaults
import com.evdarix.mlks.module.offers.ui.NoOffersDefaults
import com.evdarix.mlks.module.offers.ui.OfferDefaults
import com.evdarix.mlks.module.offers.ui.OfferTitlesDefaults
import com.evdarix.mlks.module.offers.ui.OffersDefaults
import com.evdarix.mlks.module.offers.ui.Offers
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Fragment in charge of displaying the offers.
 */
@AndroidEntryPoint
class KSOffersFragment : Hilt_KSOffersFragment() {

    /**
     * The [KSOffersViewModel] interacting with user data and billing.
     */
    lateinit var viewModel: KSOffersViewModel

    /**
     * The state of the offers display.
     *
     * It will control what is displayed and how.
     */
    var offersState = mutableStateOf<OffersState>(OffersState.Loading)

    /**
     * The event of the offers display.
     *
     * Events are only here to be shown once.
     */
    var eventState = mutableStateOf<OffersState.OffersEvent?>(null)

    /**
     * Data class to show "toast" events.
     *
     * @param message The showing message.
     */
    data class SnackBarData(
        val message: Int,
        val title: Int? = null,
    )

    /**
     * Maps each event to string resource ids for the snackbar. The when is used as a return value
     * without an else branch, so it must cover every event case to compile. Only SubscribeSuccess
     * carries a title: it yields the confirmed title shown above the confirmed subtitle. The other
     * four cases yield a message only.
     */
    fun OffersState.OffersEvent.toSnackBarData(): SnackBarData {
        return when (this) {
            OffersState.OffersEvent.LoadingError -> SnackBarData(message = R.string.subscription_billing_error_subscriptions_google)
            OffersState.OffersEvent.AccountCancelled -> SnackBarData(message = R.string.subscription_billing_error_account_cancelled)
            OffersState.OffersEvent.SubscribeCancelled -> SnackBarData(message = R.string.subscription_billing_error_purchase_cancelled)
            OffersState.OffersEvent.SubscribeError -> SnackBarData(message = R.string.subscription_billing_error_purchase_google)
            OffersState.OffersEvent.SubscribeSuccess -> SnackBarData(
                message = R.string.subscription_billing_purchase_confirmed_subtitle,
                title = R.string.subscription_billing_purchase_confirmed_title,
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment itself is the owner, so the same view model instance serves both the
        // Compose content and the flow collectors. It must be assigned here, because onCreateView
        // and onViewCreated read it later.
        viewModel = ViewModelProvider(this).get(KSOffersViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base result is discarded; the returned ComposeView is the fragment's whole view.
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                MaterialTheme {
                    val snackbarHostState = remember { SnackbarHostState() }
                    val scope = rememberCoroutineScope()
                    // remember returns the fragment's own MutableState objects, and the by
                    // delegate reads their values. A write from the collectors in onViewCreated
                    // therefore recomposes this content.
                    val offers by remember { offersState }
                    val event by remember { eventState }

                    // Keyed on the event, so the effect restarts whenever the collected event
                    // changes, including to null, and does nothing when it is null.
                    LaunchedEffect(event) {
                        if (event != null) {
                            // The snackbar is launched in the composition scope rather than the
                            // effect's own coroutine, so a later change of event does not cancel
                            // one already showing. showSnackbar suspends until the snackbar is
                            // dismissed or times out, and only then is consumeEvent called.
                            scope.launch {
                                // The user does not see this message string: the custom snackbar
                                // below ignores its SnackbarData parameter and rebuilds its text
                                // from the current event.
                                snackbarHostState.showSnackbar(
                                    message = event.toString(),
                                )
                                viewModel.consumeEvent()
                            }
                        }
                    }

                    // Rebuilt on each recomposition from the configured main background, the
                    // primary color resource and fixed ARGB values. The eight offer colors are
                    // passed by position, so their order must match the offerColors parameter
                    // list.
                    val offersColors = OffersDefaults.offersColors(
                        headerBackgroundColor = Color(mConfiguration.themeMainBackgroundColor()),
                        headerForegroundColor = Color(0xFF15202B),
                        offerColors = OfferDefaults.offerColors(
                            Color(mConfiguration.themeMainBackgroundColor()),
                            colorResource(R.color.colorPrimary),
                            Color.White,
                            Color(0xFF15202B),
                            Color(0xFF485460),
                            Color(0xFFF6F6F6),
                            Color(0xFF919EAB),
                            Color(0xFF5D6B79),
                            offerTitlesColors = OfferTitlesDefaults.offerTitlesColors(Color(0xFF000000)),
                        ),
                        marketingOfferColors = MarketingOfferDefaults.marketingOfferColors(
                            primaryColor = colorResource(R.color.colorPrimary),
                            secondaryColor = Color(0xFF666666)
                        ),
                        noOffersColors = NoOffersDefaults.noOffersColors(Color(0xFF666666)),
                    )

                    // With BottomCenter alignment, the snackbar host, drawn second, sits over the
                    // bottom of the full-size offers content.
                    Box(
                        contentAlignment = Alignment.BottomCenter,
                    ) {
                        // Every user action is forwarded to the view model. All of them except
                        // select also pass rootActivity along with any offer details.
                        Offers(
                            offerState = offers,
                            onSelect = viewModel::select,
                            onSubscribe = { details ->
                                viewModel.subscribe(
                                    offerDetails = details,
                                    activity = rootActivity,
                                )
                            },
                            onManage = { details ->
                                viewModel.manage(
                                    offerDetails = details,
                                    activity = rootActivity,
                                )
                            },
                            onSignIn = { viewModel.signIn(rootActivity) },
                            onPrivacyPolicy = { viewModel.privacyPolicy(rootActivity) },
                            onTermsOfSale = { viewModel.termsOfSale(rootActivity) },
                            onLegalNotice = { viewModel.legalNotice(rootActivity) },
                            modifier = Modifier
                                .background(Color(mConfiguration.themeMainBackgroundColor()))
                                .fillMaxSize(),
                            colors = offersColors
                        )
                        SnackbarHost(
                            hostState = snackbarHostState,
                            modifier = Modifier.wrapContentSize(),
                            snackbar = { _ ->
                                val snackBarData = when (val currentEvent = event) {
                                    // Each listed case produces data. Any other value, such as
                                    // null, produces null, so the snackbar lambda draws nothing.
                                    // The safe call is there only because currentEvent has a
                                    // nullable type.
                                    OffersState.OffersEvent.LoadingError,
                                    OffersState.OffersEvent.AccountCancelled,
                                    OffersState.OffersEvent.SubscribeCancelled,
                                    OffersState.OffersEvent.SubscribeError,
                                    OffersState.OffersEvent.SubscribeSuccess,
                                    -> currentEvent?.toSnackBarData()

                                    else -> null
                                }
                                snackBarData?.let {
                                    Snackbar(
                                        modifier = Modifier
                                            .padding(8.dp)
                                            .wrapContentSize()
                                    ) {
                                        Column(
                                            modifier = Modifier
                                                .padding(8.dp)
                                                .wrapContentSize(),
                                            verticalArrangement = Arrangement.Top,
                                            horizontalAlignment = Alignment.Start,
                                        ) {
                                            // Present only for SubscribeSuccess; its bold title
                                            // sits above the message in the column.
                                            snackBarData.title?.let {
                                                Text(
                                                    text = stringResource(snackBarData.title),
                                                    color = Color(0xFFFFFFFF),
                                                    fontSize = 14.sp,
                                                    fontWeight = FontWeight.Bold,
                                                    textAlign = TextAlign.Start,
                                                    lineHeight = 20.sp,
                                                )
                                            }
                                            // Drawn whenever snackBarData is non-null, using the
                                            // message resource chosen by toSnackBarData.
                                            Text(
                                                text = stringResource(snackBarData.message),
                                                color = Color(0xFFFFFFFF),
                                                fontSize = 14.sp,
                                                fontWeight = FontWeight.Normal,
                                                lineHeight = 20.sp,
                                            )
                                        }
                                    }
                                }
                            }
                        )
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /*
          Collecting the offers state from the view model while the view lifecycle is at least
          started.
         */
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels this collection when the view drops below STARTED and
            // restarts it on the next start, so nothing is written while the view is stopped. The
            // two launches run side by side, so neither never-ending collect blocks the other.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each emitted OffersState replaces the current value, and the Offers composable
                // then redraws with it.
                viewModel.termsStateFlow.collect {
                    // retrieve the state
                    offersState.value = it
                }
            }
        }
        /*
          Collecting the offers events from the view model while the view lifecycle is at least
          started.
         */
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Writing an event equal to the current one changes nothing, since mutableStateOf
                // compares values by equality. The same event therefore shows again only after the
                // value has changed in between.
                viewModel.eventsStateFlow.collect {
                    // retrieve the event
                    eventState.value = it
                }
            }
        }
    }
}
