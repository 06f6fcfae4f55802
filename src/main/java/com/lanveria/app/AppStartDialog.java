/*
 * Shows a full-screen splash dialog while the game's scripts load. onCreate looks up a raw video
 * and a drawable by resource name, then plays the video if one exists or slides the image in, and
 * either path ends in a shared exit animation. Two flags decide when the splash ends:
 * isPlayingOver is set when the exit animation ends, and isLuaLoaded is set when the owner calls
 * dismissOnLuaLoaded. Whichever of the two happens second closes the dialog (or hands off to the
 * listener) and calls splashScreenFinish on the host, which must be a Game activity because it is
 * cast to one. If loading is still pending when the animation ends, a loading dialog stays up
 * until onStop closes it.
 */
package com.lanveria.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lanveria.engineqpsc.leshan.Game;
import com.lanveria.engineqpsc.leshan.R;
import com.lanveria.widget.CustomVideoView;
import com.lanveria.widget.LoadingDialog;

public class AppStartDialog extends AlertDialog {
    private Activity            activity;
    private ImageView           mImageViewPicture;
    private LoadingDialog       mLoadingDialog;
    private CustomVideoView     mVideoView;
    /**
     * True only while the video is actually playing; cleared on completion, so stopByParent and
     * restartByParent do nothing once the video has ended.
     */
    private boolean             isVideoPlaying = false;
    /**
     * Chooses which view runs the exit animation, the video view or the image view.
     */
    private boolean             isVideo        = false;
    private boolean             isLuaLoaded    = false;
    private boolean             isPlayingOver  = false;
    private AppLoadingListener  listener;

    public AppStartDialog(Activity activity) {
        super(activity, R.style.Transparent);
        this.activity = activity;
    }

    /**
     * Also nulls the reference so a later showLoading builds a fresh dialog; any exception is
     * swallowed so onStop still reaches super.onStop.
     */
    private void closeLoadingDialog() {
        try {
            if (mLoadingDialog != null) {
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                mLoadingDialog = null;
            }
        } catch (Exception e) {}
    }

    /**
     * Common end point for both paths: the video completion callback and the end of the image
     * slide-in both arrive here.
     */
    private void onVideoOrImageShowingFinished() {
        Animation exitAnim = AnimationUtils.loadAnimation(getContext(),
                com.lanveria.godsdk.core.R.anim.hfb_loading_animation);
        exitAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isPlayingOver = true;
                // When loading is not done yet, the splash stays up with the loading dialog shown,
                // and dismissOnLuaLoaded finishes the splash later.
                if (isLuaLoaded) {
                    // With a listener set, the listener gets onFinished instead of a dismiss call,
                    // so the implementer decides when the dialog closes.
                    if (listener != null) {
                        listener.onFinished();
                    } else {
                        dismiss();
                    }

                    ((Game)activity).splashScreenFinish();
                } else {
                    showLoading();
                }
            }
        });
        if (isVideo) {
            mVideoView.startAnimation(exitAnim);
        } else {
            mImageViewPicture.startAnimation(exitAnim);
        }
    }

    private void playVideo(int id) {
        isVideo = true;
        isVideoPlaying = true;
        mVideoView.setVisibility(View.VISIBLE);
        mVideoView
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        isVideoPlaying = false;
                        onVideoOrImageShowingFinished();
                    }
                });
        String uri = "android.resource://" + getContext().getPackageName()
                + "/" + id;
        mVideoView.setVideoPath(uri);
        mVideoView.start();
    }

    private void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(activity);
            Window window = mLoadingDialog.getWindow();
            // With bottom gravity, lp.y is an offset from the bottom edge, so the dialog sits 10
            // pixels above it.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.y = 10;
            window.setAttributes(lp);
        }
        mLoadingDialog.showDialogForever("游戏玩命加载中，请稍等片刻~");
    }

    private void showStartScreenImage(int id) {
        // The exit animation starts as soon as this slide-in ends, so the image stays in place
        // only for the length of the slide-in.
        mImageViewPicture.setBackgroundResource(id);
        mImageViewPicture.setVisibility(View.VISIBLE);
        Animation slideInAnim = AnimationUtils.loadAnimation(getContext(),
                com.lanveria.godsdk.core.R.anim.push_bottom_in);
        slideInAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onVideoOrImageShowingFinished();
            }
        });
        mImageViewPicture.startAnimation(slideInAnim);
    }

    public void dimissDialogImmediately() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Returns true when the splash had already finished playing and is closed here; false means
     * the dialog stays up, and the end of the exit animation completes the splash.
     */
    public boolean dismissOnLuaLoaded() {
        isLuaLoaded = true;
        if (isPlayingOver) {
            dismiss();
            ((Game)activity).splashScreenFinish();
            return true;
        }
        return false;
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists; onCreate relies on
     * this to choose between video and image.
     */
    public int getResID(String name, String defType) {
        return activity.getResources().getIdentifier(name, defType,
                getContext().getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(com.lanveria.godsdk.core.R.layout.hfb_title, null);
        setContentView(contentView);
        mImageViewPicture = (ImageView) findViewById(R.id.imageviewpicture);
        mVideoView = (CustomVideoView) findViewById(R.id.startVideo);
        int videoResId = getResID("startvedio", "raw");
        int picResId = getResID("start_screen_pricture", "drawable");
        // For example, with no raw resource named startvedio, videoResId is 0 and the image path
        // is taken.
        if (videoResId > 0) {
            playVideo(videoResId);
        } else {
            showStartScreenImage(picResId);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first back press (repeat count 0) so back cannot close the splash; repeated
        // key events fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        closeLoadingDialog();
        super.onStop();
    }

    /**
     * Resumes the video after stopByParent paused it, but only while it has not yet completed.
     */
    public void restartByParent() {
        if (mVideoView != null && isVideo && isVideoPlaying) {
            mVideoView.start();
        }
    }

    public void setLoadingListener(AppLoadingListener listener) {
        this.listener = listener;
    }

    public void stopByParent() {
        if (mVideoView != null && isVideo && isVideoPlaying) {
            mVideoView.pause();
        }
    }

    /**
     * Called only when the exit animation ends after loading has already finished.
     */
    public interface AppLoadingListener {
        public void onFinished();
    }
}
