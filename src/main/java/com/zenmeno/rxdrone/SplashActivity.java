/*
 * Plays an intro animation on the app-name text and then opens MainActivity. onCreate measures the
 * screen so the animations can pivot on its centre and builds the in and out sets, then onStart
 * plays the in set. When its rotation ends, a delayed post on handler launches the main screen and
 * finishes this activity. onDestroy drops pending posts and nulls handler so the launch cannot
 * fire after the activity is gone.
 */
package com.zenmeno.rxdrone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public class SplashActivity extends Activity implements View.OnClickListener{
    private View  bg_black;
    private TextView text_logo;
    private AnimationSet animationSetIn ;
    private AnimationSet animationSetOut;
    private int mHeight;
    private int mWidth;
    private ImageView update_l;

    /**
     * Carries the delayed launch; set to null in onDestroy, which startActivity(long) checks.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        bg_black = findViewById(R.id.bg_black);
        text_logo = (TextView) findViewById(R.id.app_name);
        text_logo.setOnClickListener(this);
        // Screen size in pixels, used as absolute pivot values in initAnimation, which therefore
        // must run after these fields are set.
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        mHeight = point.y;
        mWidth = point.x;
        text_logo.setVisibility(View.VISIBLE);
        initAnimation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each start, so coming back to this activity replays the intro.
        text_logo.startAnimation(animationSetIn);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing callbacks cancels a launch still waiting out its 500 ms delay; nulling the
        // handler makes later startActivity(long) calls return at once.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.app_name:{
            }
            break;
            case R.id.update_l:{
                // Toggles the logo: if it is showing, play the out set and hide the logo and
                // background; otherwise show both and play the in set.
                if (text_logo.getVisibility() == View.VISIBLE){
                    text_logo.startAnimation(animationSetOut);
                    text_logo.setVisibility(View.GONE);
                    bg_black.setVisibility(View.GONE);
                }else {
                    text_logo.startAnimation(animationSetIn);
                    bg_black.setVisibility(View.VISIBLE);
                    text_logo.setVisibility(View.VISIBLE);
                }

            }
            break;
        }
    }

    private void initAnimation() {
        // true makes each set share one interpolator across its children; every child added lasts
        // 1000 ms, so each set runs for one second.
        animationSetIn = new AnimationSet(true);
        animationSetOut = new AnimationSet(true);
        AlphaAnimation  alphaAnimationIn = new AlphaAnimation(0.4f,1.0f);
        alphaAnimationIn.setDuration(1000);

        // Pivot is given in absolute pixels at half the screen size: on a 1080 by 1920 screen the
        // text scales from 10% to full size around (540, 960) in the view's own coordinates.
        ScaleAnimation scaleAnimationIn = new ScaleAnimation(0.1f,1.0f,0.1f,1.0f,mWidth/2,mHeight/2);
        scaleAnimationIn.setDuration(1000);

        AlphaAnimation alphaAnimationOutt = new AlphaAnimation(1.0f, 0.4f);
        alphaAnimationOutt.setDuration(1000);

        ScaleAnimation scaleAnimationOut = new ScaleAnimation(1.0f,0.1f,1.0f,0.1f,mWidth/2,mHeight/2);
        scaleAnimationOut.setDuration(1000);

        // A full 360-degree turn about the same pivot, in step with the fade and scale.
        RotateAnimation rotateAnimationIn = new RotateAnimation(0.0f,360,mWidth/2,mHeight/2);
        rotateAnimationIn.setDuration(1000);

        // Once the intro spin finishes, move on to the main screen
        rotateAnimationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startActivity(500);
             }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f,mWidth/2,0.0f,mHeight/2);
        translateAnimation.setDuration(1000);

        animationSetIn.addAnimation(alphaAnimationIn);
        animationSetIn.addAnimation(scaleAnimationIn);
        animationSetIn.addAnimation(rotateAnimationIn);


        animationSetOut.addAnimation(alphaAnimationOutt);
        animationSetOut.addAnimation(scaleAnimationOut);
        // The same rotation object, listener included, is added to both sets.
        animationSetOut.addAnimation(rotateAnimationIn);

    }


    /**
     * Schedules the move to MainActivity after time milliseconds; the runnable sets a fade
     * transition, starts MainActivity and finishes, so Back does not return here.
     */
    private void startActivity(long time) {
        if (handler == null) return; // 界面已销毁
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                startActivity(new Intent(SplashActivity.this,MainActivity.class));
                finish();
            }
        }, time);
    }

    View preLoadMain=null;
    /**
     * Inflates activity_main once and keeps the view in preLoadMain; later calls reuse it.
     */
    protected void preLoadResource(){
        if (preLoadMain==null){
            preLoadMain= View.inflate(this,R.layout.activity_main,null);
        }
    }
}
