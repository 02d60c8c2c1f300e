/*
 * Reads a list of text parts aloud from a started foreground service. A caller builds the start
 * intent with createStartIntent, and onStartCommand passes it to start. start publishes LOADING,
 * goes to the foreground with a notification, sets up a media session, then creates a TextToSpeech
 * engine whose init callback queues every part through speak. Utterance ids are the parts'
 * indexes, so the progress listener can tell the first part starting from the last one ending and
 * post STARTED or COMPLETED on the main thread. Any intent whose action is not the start action
 * stops the service, and onDestroy releases the engine and the session.
 */
package com.evdarix.onereader.feature.tts

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import com.evdarix.onereader.R
import com.evdarix.onereader.data.article.TextToPlayState
import com.evdarix.onereader.data.session.ReaderSettings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.Locale

/**
 * Speaks an article's parts with Android's TextToSpeech, in the foreground with a media session
 * whose custom action (and the notification's button) stops it. The playback state is published
 * through [state] / [stateFlow].
 */
class TTSForegroundService : Service() {

    /**
     * Engine for the current start. It is replaced on each start and released and nulled in
     * onDestroy.
     */
    private var textToSpeech: TextToSpeech? = null
    /**
     * Session for the current start. setupMediaSession releases the previous one before it makes a
     * new one.
     */
    private var mediaSession: MediaSessionCompat? = null
    /**
     * Main-looper handler. The engine's init and progress callbacks post their state changes
     * through it, so those changes run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The service is started, never bound; returning null refuses binding.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent has a null action and falls to stopSelf, as does the intent from
        // createStopIntent.
        when (intent?.action) {
            ACTION_START -> start(intent)
            else -> stopSelf()
        }
        // If the system kills the service, it is not recreated with a null intent; playback has to
        // be started again by a caller.
        return START_NOT_STICKY
    }

    private fun start(intent: Intent) {
        // Missing parts become an empty list. With no parts nothing is queued, so the progress
        // listener never posts a state.
        val parts = intent.getStringArrayListExtra(EXTRA_PARTS).orEmpty()
        val title = intent.getStringExtra(EXTRA_TITLE)
        val description = intent.getStringExtra(EXTRA_DESCRIPTION)
        val language = intent.getStringExtra(EXTRA_LANGUAGE)

        // LOADING is published before the engine exists, so observers see it during the engine's
        // asynchronous setup. onDestroy also treats LOADING as playback in progress.
        state.value = TextToPlayState.LOADING
        // startForeground is called right away in start, before any engine work.
        startForeground(NOTIFICATION_ID, buildNotification(title, description))
        setupMediaSession(title, description, intent.getStringExtra(EXTRA_IMAGE))

        // A second start shuts down the previous engine before the new one replaces it.
        textToSpeech?.shutdown()
        // The constructor returns at once and the lambda runs later with the init status. speak
        // reads the engine from this field, not from the lambda.
        textToSpeech = TextToSpeech(this) { status ->
            if (status != TextToSpeech.SUCCESS) {
                // A failed init posts STOPPED and queues nothing.
                mainHandler.post(StateUpdateAction(TextToPlayState.STOPPED, this))
                return@TextToSpeech
            }
            speak(parts, language)
        }
    }

    /**
     * Queues all parts with QUEUE_ADD and their index as id. It returns without speaking if the
     * field is already null.
     */
    private fun speak(parts: List<String>, language: String?) {
        val tts = textToSpeech ?: return
        // A null language keeps the engine's default. Otherwise the BCP 47 tag, such as "en-GB",
        // becomes the engine's locale.
        language?.let { tts.language = Locale.forLanguageTag(it) }
        tts.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String?) {
                // Only the first part, id "0", reports STARTED; later parts starting post nothing.
                if (utteranceId == "0") mainHandler.post(StateUpdateAction(TextToPlayState.STARTED, this@TTSForegroundService))
            }

            override fun onDone(utteranceId: String?) {
                // The last id is parts.size - 1. With 3 parts, COMPLETED is posted when utterance
                // "2" finishes.
                if (utteranceId == (parts.size - 1).toString()) {
                    mainHandler.post(StateUpdateAction(TextToPlayState.COMPLETED, this@TTSForegroundService))
                }
            }

            @Deprecated("Deprecated in Java")
            override fun onError(utteranceId: String?) {
                // An error on any part posts STOPPED, whatever its id.
                mainHandler.post(StateUpdateAction(TextToPlayState.STOPPED, this@TTSForegroundService))
            }
        })
        // QUEUE_ADD plays the parts one after another in list order, and the index string is what
        // the listener compares.
        parts.forEachIndexed { index, part ->
            tts.speak(part, TextToSpeech.QUEUE_ADD, null, index.toString())
        }
    }

    /**
     * Replaces any earlier session. The new one shows the article as metadata and uses a
     * StopActionCallback built with the stop action.
     */
    private fun setupMediaSession(title: String?, description: String?, image: String?) {
        mediaSession?.release()
        mediaSession = MediaSessionCompat(this, TAG).apply {
            setCallback(StopActionCallback(ACTION_STOP, this@TTSForegroundService))
            setMetadata(
                MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, description)
                    .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, image)
                    .build()
            )
            // The state is reported as playing at speed 1 with an unknown position. A single
            // custom stop action is offered to controllers.
            setPlaybackState(
                PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1f)
                    .addCustomAction(ACTION_STOP, getString(R.string.or_tts_stop), android.R.drawable.ic_media_pause)
                    .build()
            )
            // The session has to be active before media controllers will show it.
            isActive = true
        }
    }

    private fun buildNotification(title: String?, description: String?): android.app.Notification {
        // Notification channels exist only from Android O (API 26). Before that,
        // NotificationCompat ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID, getString(R.string.or_tts_channel_name), NotificationManager.IMPORTANCE_LOW
            )
            getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
        // The button sends the stop intent back to this service, where onStartCommand's else
        // branch calls stopSelf.
        val stopIntent = PendingIntent.getService(
            this, 0, createStopIntent(this),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // Ongoing, so the user can't swipe the notification away while the service runs.
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setContentTitle(title)
            .setContentText(description)
            .addAction(android.R.drawable.ic_media_pause, getString(R.string.or_tts_stop), stopIntent)
            .setOngoing(true)
            .build()
    }

    override fun onDestroy() {
        // Stopped before it finished (stop intent, media session or notification action).
        if (state.value == TextToPlayState.STARTED || state.value == TextToPlayState.LOADING) {
            StopPlaybackAction.instance()
        }
        // stop ends any speech in progress before shutdown releases the engine.
        textToSpeech?.stop()
        textToSpeech?.shutdown()
        // Nulled so a later speak call returns at its null check instead of using the released
        // engine.
        textToSpeech = null
        mediaSession?.release()
        mediaSession = null
        super.onDestroy()
    }

    /**
     * Intent keys and the playback state live here, so callers can build intents and watch the
     * state without holding a service instance.
     */
    companion object {
        private const val TAG = "TTSForegroundService"
        private const val CHANNEL_ID = "or_tts"
        private const val NOTIFICATION_ID = 4242
        private const val ACTION_START = "com.evdarix.onereader.tts.START"
        private const val ACTION_STOP = "com.evdarix.onereader.tts.STOP"
        private const val EXTRA_PARTS = "articleParts"
        private const val EXTRA_TITLE = "articleTitle"
        private const val EXTRA_DESCRIPTION = "articleDescription"
        private const val EXTRA_IMAGE = "articleImage"
        private const val EXTRA_LANGUAGE = "language"

        /**
         * A single process-wide state that starts at STOPPED and outlives each service instance.
         */
        val state = MutableStateFlow(TextToPlayState.STOPPED)
        /**
         * A read-only view of state for observers.
         */
        val stateFlow: StateFlow<TextToPlayState> = state

        fun createStartIntent(
            context: Context,
            readerSettings: ReaderSettings,
            articleParts: List<String>,
            articleTitle: String?,
            articleDescription: String?,
            articleImage: String?
        ) = Intent(context, TTSForegroundService::class.java).apply {
            action = ACTION_START
            // Copied into an ArrayList because putStringArrayListExtra takes that type.
            putStringArrayListExtra(EXTRA_PARTS, ArrayList(articleParts))
            putExtra(EXTRA_TITLE, articleTitle)
            putExtra(EXTRA_DESCRIPTION, articleDescription)
            putExtra(EXTRA_IMAGE, articleImage)
            // The language comes from the reader settings, not from the article.
            putExtra(EXTRA_LANGUAGE, readerSettings.textToSpeechPreferredLanguage)
        }

        /**
         * Its action is not ACTION_START, so onStartCommand stops the service when it arrives.
         */
        fun createStopIntent(context: Context) = Intent(context, TTSForegroundService::class.java).apply {
            action = ACTION_STOP
        }
    }
}
