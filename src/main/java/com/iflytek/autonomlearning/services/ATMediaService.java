/*
 * Plays looping background music for a started service driven entirely by intents, switching
 * tracks by a requested type or pausing and resuming by a control value. onStart reads the intent:
 * a control value either saves the position and releases the player or rebuilds the player and
 * seeks back, while a music type chooses a raw resource, sometimes at random, into rawId and calls
 * playMusic. rawId, currentPosition and mediaPlayer are the state shared between pause and resume.
 * Playback is gated by a stored preference and takes transient audio focus, and the focus listener
 * lowers the volume or drops the player.
 */
package com.iflytek.autonomlearning.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.iflytek.autonomlearning.R;
import com.iflytek.elpmobile.utils.IniUtils;

public class ATMediaService extends Service {

    /**
     * Intent extra key for the music type constant that onStart reads when no control value is
     * given.
     */
    private static final String MUSIC_TYPE = "music_type";

    /**
     * Preference key read through IniUtils in playMusic, defaulting to true; when it is false
     * nothing is played.
     */
    public static final String KEY_MUSIC = "music_on";

    /**
     * Intent extra key for the control value; a missing extra reads as 0, which means a music type
     * request.
     */
    private static final String SOUND_CONTROL = "sound_control";

    /**
     * 音效控制
     */
    public static final int SOUND_CONTROL_PLAY = 1;
    public static final int SOUND_CONTROL_FINISH = 2;

    public static final int MUSIC_MAP_RIVER = 11;
    public static final int MUSIC_MAP_FOREST = 12;

    /**
     * Shares value 2 with SOUND_CONTROL_FINISH but is read from a different extra, so the two
     * never clash; this type picks a random fight track, while 21 to 23 fix one.
     */
    public static final int MUSIC_FIGHT = 2;
    public static final int MUSIC_FIGHT1 = 21;
    public static final int MUSIC_FIGHT2 = 22;
    public static final int MUSIC_FIGHT3 = 23;

    public static final int MUSIC_STRONGHOLD = 3;

    public static final int MUSIC_BOSS = 4;

    /**
     * Created only in playMusic, and released and set to null by pause, permanent focus loss and
     * onDestroy; null means no track is loaded.
     */
    private MediaPlayer mediaPlayer;

    private AudioManager am;

    /**
     * Raw resource of the current track; 0 tells resumeMusic that there is nothing to resume.
     */
    private int rawId = 0;

    /**
     * Playback position in milliseconds, saved on pause and applied by seekTo on resume; reset to
     * 0 for each new type request.
     */
    private int currentPosition;

    public static void startMusic(Context context, int type) {
    }

    public static void startMusicForMapRiver(Context context) {
    }

    public static void startMusicForMapForest(Context context) {
    }

    public static void startMusicForFight(Context context) {
    }

    public static void startMusicForStrongHold(Context context) {
    }

    public static void startMusicForBoss(Context context) {
    }

    public static void stopMusic(Context context) {
    }

    public static void pauseMusic(Context context) {
    }

    public static void resumeMusic(Context context) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is controlled only through start intents.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A restarted service can receive a null intent, which is ignored.
        if (intent == null) {
            return;
        }
        int controlState = intent.getIntExtra(SOUND_CONTROL, 0);
        // Control value 1 pauses and 2 resumes; any other value, including a missing extra, is
        // handled as a new music type.
        if (controlState == SOUND_CONTROL_PLAY) {
            pauseMusic();
        } else if (controlState == SOUND_CONTROL_FINISH) {
            resumeMusic();
        } else {
            currentPosition = 0;
            int type = intent.getIntExtra(MUSIC_TYPE, 0);
            // Unknown types leave rawId unchanged, so the previous track id is reused.
            switch (type) {
                case MUSIC_MAP_RIVER:
                    rawId = randomMapRiverMusic();
                    break;
                case MUSIC_MAP_FOREST:
                    rawId = randomMapForestMusic();
                    break;
                case MUSIC_FIGHT:
                    rawId = randomFightMusic();
                    break;
                case MUSIC_FIGHT1:
                    rawId = R.raw.music_fight1;
                    break;
                case MUSIC_FIGHT2:
                    rawId = R.raw.music_fight2;
                    break;
                case MUSIC_FIGHT3:
                    rawId = R.raw.music_fight3;
                    break;
                case MUSIC_BOSS:
                    rawId = R.raw.music_boss;
                    break;
                case MUSIC_STRONGHOLD:
                    rawId = R.raw.music_stronghold;
                    break;
                default:
                    break;
            }
            // playMusic builds a player only when none exists, so a new type arriving while music
            // plays updates rawId but the current track keeps playing.
            playMusic();
        }
    }

    private void playMusic() {
        if (IniUtils.getBoolean(ATMediaService.KEY_MUSIC, true)) {
            if (am == null) {
                am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            }
            if (mediaPlayer == null) {
                // create returns null when the resource cannot be prepared; the service then stays
                // silent.
                mediaPlayer = MediaPlayer.create(ATMediaService.this, rawId);
                if (mediaPlayer == null) {
                    return;
                }
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
                mediaPlayer.setVolume(1.0f, 1.0f);
                // Focus is requested after playback has started, as a transient gain on the music
                // stream; later focus changes go to the listener below.
                am.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (am != null) {
            // Abandons focus with the same listener instance that was used for the request.
            am.abandonAudioFocus(audioFocusChangeListener);
        }
    }

    private int randomMapRiverMusic() {
        // Math.random() lies in [0,1), so the value lies in [1,3) and truncates to 1 or 2, e.g.
        // 0.7 gives 2.4 and then 2; the default branch is never reached.
        int musicNo = (int) (Math.random() * 2 + 1);
        int result = 0;
        switch (musicNo) {
            case 1:
                result = R.raw.music_map;
                break;
            case 2:
                result = R.raw.music_map2;
                break;
            default:
                break;
        }
        return result;
    }

    private int randomMapForestMusic() {
        int musicNo = (int) (Math.random() * 2 + 1);
        int result = 0;
        switch (musicNo) {
            case 1:
                result = R.raw.music_map;
                break;
            case 2:
                result = R.raw.music_map_forest;
                break;
            default:
                break;
        }
        return result;
    }

    private int randomFightMusic() {
        // Yields 1 to 6; cases 1 and 2 both map to fight1, so it comes up twice as often as any
        // other track, e.g. 0.2 gives 2.2, then 2, then fight1.
        int musicNo = (int) (Math.random() * 6 + 1);
        int result = 0;
        switch (musicNo) {
            case 1:
                result = R.raw.music_fight1;
                break;
            case 2:
                result = R.raw.music_fight1;
                break;
            case 3:
                result = R.raw.music_fight2;
                break;
            case 4:
                result = R.raw.music_fight3;
                break;
            case 5:
                result = R.raw.music_fight4;
                break;
            case 6:
                result = R.raw.music_fight5;
                break;
            default:
                break;
        }
        return result;
    }

    private void pauseMusic() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // The position is saved before the release because resume builds a fresh player and
            // needs this value to seek.
            currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        } else {
            // Pausing while nothing plays clears rawId, so a following resume starts no music.
            rawId = 0;
        }
    }

    private void resumeMusic() {
        if (rawId != 0) {
            playMusic();
            // playMusic can leave no player when the music setting is off or create fails, so the
            // seek is skipped in that case.
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(currentPosition);
            }
        }
    }

    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (mediaPlayer != null) {
                        // Restores full volume after the 0.2 ducking applied on transient losses.
                        mediaPlayer.setVolume(1.0f, 1.0f);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        // rawId is kept, so a later resume intent can build a new player from it.
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(0.2f, 0.2f);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(0.2f, 0.2f);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
