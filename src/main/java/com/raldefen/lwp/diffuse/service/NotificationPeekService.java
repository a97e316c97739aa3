/*
 * Watches posted notifications, keeps those that are media notifications with a media session, and
 * copies their metadata, album art and playback state into the shared PlayerViewModel and
 * WallpaperController. Posted and already-active notifications go into sbnSubject.
 * metadataObservable combines that subject with a one-second interval, so the latest relevant
 * notification is replayed every tick. Three pipelines consume it: text metadata and package name,
 * album art scaled to albumArtSize, and playback state read through a MediaController.
 * onListenerConnected disposes any earlier subscriptions, subscribes all three, and only then
 * feeds in active notifications; onListenerDisconnected disposes them.
 */
package com.raldefen.lwp.diffuse.service;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.annotation.NonNull;

import com.raldefen.lwp.diffuse.manager.WallpaperController;
import com.raldefen.lwp.diffuse.manager.ViewModelHolder;

import io.reactivex.rxjava3.subjects.PublishSubject;

import utils.AppUtils;

import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import io.reactivex.rxjava3.disposables.Disposable;

public class NotificationPeekService extends NotificationListenerService {
    /**
     * Side length in pixels of the square art. Because it is static and mutable, a change affects
     * art scaled from then on.
     */
    public static int albumArtSize = 512;
    /**
     * Each subscription is replaced on connect and disposed on disconnect.
     */
    private Disposable playbackSubscription;
    private Disposable metadataSubscription;
    private Disposable artSubscription;

    public NotificationPeekService() {
        super();
    }

    private static boolean isRelevantNotification(@NonNull StatusBarNotification sbn) {
        return AppUtils.isMediaNotification(sbn) && AppUtils.hasMediaSession(sbn);
    }

    /**
     * combineLatest needs a combiner. The tick only makes the latest notification emit again, so
     * its value is dropped.
     */
    private static StatusBarNotification pairTickWithNotification(Long tick, StatusBarNotification notification) {
        return notification;
    }

    // Tick gated active media notifications
    private final Observable<Long> tickObservable = Observable.interval(1000L, TimeUnit.MILLISECONDS);

    /**
     * A hot subject: notifications pushed while nothing is subscribed are lost, which is why
     * onListenerConnected subscribes before feeding active notifications.
     */
    private final PublishSubject<StatusBarNotification> sbnSubject = PublishSubject.create();

    /**
     * Emits only after the interval has ticked once and a relevant notification has arrived.
     * Example: a notification at 2.4 s is emitted at 2.4 s and again at 3, 4, 5 s and so on, until
     * a newer relevant one replaces it. Irrelevant notifications are filtered out first, so they
     * never replace it. Each subscriber gets its own interval, so the three pipelines tick
     * independently.
     */
    private final Observable<StatusBarNotification> metadataObservable = Observable.combineLatest(
                    tickObservable,
                    sbnSubject.filter(NotificationPeekService::isRelevantNotification),
                    NotificationPeekService::pairTickWithNotification)
            .doOnError(NotificationPeekService::logNotificationPipelineError);

    /**
     * An empty Optional stays empty. A bitmap is resized to a square without keeping its aspect
     * ratio, with filtering: 1024x768 becomes 512x512.
     */
    private static Optional<Bitmap> scaleOptionalBitmap(Optional<Bitmap> bitmap) throws Throwable {
        return bitmap.map(NotificationPeekService::scaleBitmap);
    }

    private static Bitmap scaleBitmap(Bitmap bitmap) {
        return Bitmap.createScaledBitmap(bitmap, albumArtSize, albumArtSize, true);
    }

    private static MediaSession.Token extractMediaSessionToken(StatusBarNotification sbn) throws Throwable {
        // If the extra is missing this returns null, and a null result from an RxJava 3 map step
        // ends the chain with an error.
        return sbn.getNotification().extras.getParcelable(Notification.EXTRA_MEDIA_SESSION);
    }

    private MediaController createMediaController(MediaSession.Token token) throws Throwable {
        // A new controller is built on every tick; the later distinctUntilChanged passes one on
        // only when its session token changes.
        return new MediaController(this, token);
    }

    private static boolean hasPlaybackInfo(@NonNull MediaController controller) throws Throwable {
        return controller.getPlaybackState() != null && controller.getPlaybackInfo() != null;
    }

    private static void pushAlbumArt(Bitmap art) {
        // postValue is used because the pipeline runs on the interval's background thread, not the
        // main thread.
        ViewModelHolder.INSTANCE.getViewModel().albumArt.postValue(art);
    }

    // Media controllers for the session tokens of the gated notifications.
    private final Observable<MediaController> mediaControllerObservable = metadataObservable
            .map(NotificationPeekService::extractMediaSessionToken)//Extracts the MediaSession.Token associated to the current notification object;
            .map(this::createMediaController)//Creates a MediaController object based on the associated MediaSession.Token;
            .filter(NotificationPeekService::hasPlaybackInfo)
            // Defensive: ensure MediaController has actual playback info before forwarding
            .distinctUntilChanged(MediaController::getSessionToken)//Deduplicated after the filter, so a session without playback info yet is tried again on the next tick;
            .doOnError(NotificationPeekService::logControllerPipelineError);

    // Extracts the album art bitmap from the notifications' large icons.
    private final Observable<Optional<Bitmap>> albumArtObservable = metadataObservable
            .map(NotificationPeekService::extractLargeIcon)
            .filter(Optional::isPresent)
            .distinctUntilChanged(Optional::equals)
            .map(this::mapIconsToDrawables)
            .filter(Optional::isPresent)
            .distinctUntilChanged()
            .map(NotificationPeekService::mapDrawablesToBitmaps)
            .filter(Optional::isPresent)
            .distinctUntilChanged(NotificationPeekService::areBitmapsEqual)
            .map(NotificationPeekService::scaleOptionalBitmap)
            .distinctUntilChanged(NotificationPeekService::areScaledBitmapsEqual)
            .filter(Optional::isPresent)
            .distinctUntilChanged()
            .doOnError(NotificationPeekService::logArtPipelineError);

    // Playback state of the current media controller, polled every tick.
    private final Observable<PlaybackState> playbackObservable = Observable.combineLatest(
                    tickObservable,
                    mediaControllerObservable,
                    NotificationPeekService::pairTickWithController
            )
            .flatMap(NotificationPeekService::getPlaybackStateOrEmpty)
            .distinctUntilChanged(PlaybackState::equals)
            .doOnError(NotificationPeekService::logPlaybackPipelineError);

    private Drawable loadIconDrawable(Icon icon) {
        // Loads the icon on the pipeline thread with this service as context; if the drawable is
        // null, Optional.map yields empty.
        return icon.loadDrawable(this);
    }

    @NonNull
    private static Optional<Bitmap> mapDrawablesToBitmaps(Optional<Drawable> optionalDrawable) {
        // Empty stays empty, and a null from drawableToBitmap also becomes empty.
        return optionalDrawable.map(AppUtils::drawableToBitmap);
    }

    @NonNull
    private Optional<Drawable> mapIconsToDrawables(Optional<Icon> optionalIcon) throws Throwable {
        return optionalIcon.map(this::loadIconDrawable);
    }

    @NonNull
    private static Optional<Icon> extractLargeIcon(@NonNull StatusBarNotification sbn) throws Throwable {
        // ofNullable turns a notification without a large icon into empty, which the art pipeline
        // filters out before any loading.
        return Optional.ofNullable(sbn.getNotification().getLargeIcon());
    }

    private static MediaController pairTickWithController(Long tick, MediaController mc) {
        // As with notifications, the tick only re-triggers combineLatest, so the newest
        // controller's state is read again each second.
        return mc;
    }

    private static boolean areBitmapsEqual(Optional<Bitmap> a, Optional<Bitmap> b) throws Throwable {
        // Used as the distinctUntilChanged comparer: two values match only when both are present
        // and sameAs finds the same size, config and pixels. Identical art repeated every tick
        // therefore stops here, before scaling.
        return a.isPresent() && b.isPresent() && a.get().sameAs(b.get());
    }

    private static boolean areScaledBitmapsEqual(@NonNull Optional<Bitmap> a, @NonNull Optional<Bitmap> b) throws Throwable {
        // Compares after scaling, so two different sources that scale to identical pixels are
        // pushed only once.
        return a.isPresent() && b.isPresent() && a.get().sameAs(b.get());
    }

    private static void logArtPipelineError(Throwable t) throws Throwable {
        AppUtils.logException(t);
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();

        AppUtils.logDebug("onListenerConnected");

        // Disposing first means a second connect doesn't leave two copies of a pipeline running.
        if (artSubscription != null && !artSubscription.isDisposed()) {
            artSubscription.dispose();
        }
        this.artSubscription = this.albumArtObservable.subscribe(
                NotificationPeekService::onAlbumArtChanged,
                NotificationPeekService::logArtSubscriptionError
        );


        if (this.metadataSubscription != null && !this.metadataSubscription.isDisposed()) {
            this.metadataSubscription.dispose();
        }
        this.metadataSubscription = this.metadataObservable.subscribe(
                NotificationPeekService::updateMetadata,
                NotificationPeekService::logNotificationSubscriptionError
        );

        if (this.playbackSubscription != null && !this.playbackSubscription.isDisposed()) {
            this.playbackSubscription.dispose();
        }
        this.playbackSubscription = this.playbackObservable.subscribe(
                NotificationPeekService::updatePlaybackState,
                NotificationPeekService::logPlaybackSubscriptionError
        );


        // Any exception while reading or feeding active notifications is logged, so the connect
        // callback still completes.
        try {
            Stream.of(this.getActiveNotifications())
                    .forEach(this::processActiveNotification);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        // No isDisposed check is needed here, since calling dispose on an already disposed
        // subscription has no effect.
        if (this.metadataSubscription != null) {
            this.metadataSubscription.dispose();
        }
        if (this.playbackSubscription != null) {
            this.playbackSubscription.dispose();
        }
        if (this.artSubscription != null) {
            this.artSubscription.dispose();
        }
        AppUtils.logDebug("onListenerDisconnected");
    }

    private static void onAlbumArtChanged(@NonNull Optional<Bitmap> albumArt) throws Throwable {
        AppUtils.logDebug("albumArtObservable present -> " + albumArt.isPresent());
        // Only a present bitmap is posted to the view model.
        albumArt.ifPresent(NotificationPeekService::pushAlbumArt);
    }

    private static void logArtSubscriptionError(Throwable t) throws Throwable {
        AppUtils.logException(t);
    }

    private static void updateMetadata(@NonNull StatusBarNotification sbn) throws Throwable {
        // Runs on every tick for the latest relevant notification, so these posts repeat each
        // second even when nothing has changed.
        final String packageName = sbn.getPackageName();
        ViewModelHolder.INSTANCE.getViewModel().mediaPackageName.postValue(packageName);

        final Notification notification = sbn.getNotification();

        // Each value is the extra's text via %s, or "" when the key is missing or its value is
        // null. EXTRA_TEXT goes to artist, EXTRA_SUB_TEXT to album, and EXTRA_TITLE to title.
        final String text = notification.extras.containsKey(Notification.EXTRA_TEXT) &&
                notification.extras.getCharSequence(Notification.EXTRA_TEXT) != null ?
                String.format("%s", notification.extras.getCharSequence(Notification.EXTRA_TEXT)) : "";

        final String subText = notification.extras.containsKey(Notification.EXTRA_SUB_TEXT) &&
                notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT) != null ?
                String.format("%s", notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT)) : "";

        final String title = notification.extras.containsKey(Notification.EXTRA_TITLE) &&
                notification.extras.getCharSequence(Notification.EXTRA_TITLE) != null ?
                String.format("%s", notification.extras.getCharSequence(Notification.EXTRA_TITLE)) : "";

        AppUtils.updateValue(ViewModelHolder.INSTANCE.getViewModel().album, subText, true);
        AppUtils.updateValue(ViewModelHolder.INSTANCE.getViewModel().artist, text, true);
        AppUtils.updateValue(ViewModelHolder.INSTANCE.getViewModel().title, title, true);
    }

    private static void logNotificationSubscriptionError(Throwable t) throws Throwable {
        AppUtils.logException(t);
    }

    private static void updatePlaybackState(PlaybackState state) throws Throwable {
        // Any state other than STATE_PLAYING, such as paused or buffering, counts as not playing.
        final boolean isPlaying = state.getState() == PlaybackState.STATE_PLAYING;
        // getPosition is the position in milliseconds as of the state's last update; it is not
        // advanced to the current time.
        final long position = state.getPosition();

        WallpaperController.INSTANCE.setPlayBack(position, isPlaying);
        AppUtils.updateValue(ViewModelHolder.INSTANCE.getViewModel().isPlaying, isPlaying, true);
        AppUtils.updateValue(ViewModelHolder.INSTANCE.getViewModel().playbackPosition, position, true);
    }

    private static void logPlaybackSubscriptionError(Throwable t) throws Throwable {
        AppUtils.logException(t);
    }

    private void processActiveNotification(StatusBarNotification note) {
        // Sends an already-showing notification down the same path as a newly posted one.
        sbnSubject.onNext(note);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        // Every posted notification goes into the subject; only metadataObservable filters for
        // media.
        sbnSubject.onNext(sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Removals aren't sent to the subject, so the latest relevant notification stays the one
        // replayed each tick.
        super.onNotificationRemoved(sbn);
    }

    /**
     * doOnError only logs. The error still ends that chain, and the subscriber's error handler
     * logs it again.
     */
    private static void logControllerPipelineError(Throwable t) throws Throwable {
        AppUtils.logException(t);
    }
    private static void logPlaybackPipelineError(Throwable t) throws Throwable {
        AppUtils.logException(t);
    }

    private static void logNotificationPipelineError(Throwable t) throws Throwable {
        AppUtils.logException(t);
    }

    /**
     * Returning a source lets flatMap skip a tick when the state is null, because RxJava 3 forbids
     * null items.
     */
    private static ObservableSource<PlaybackState> getPlaybackStateOrEmpty(MediaController mc) throws Throwable {
        final PlaybackState state = mc.getPlaybackState();
        if (state != null) {
            return Observable.just(state);
        } else {
            return Observable.empty(); // Empty, skips this pulse
        }
    }
}
