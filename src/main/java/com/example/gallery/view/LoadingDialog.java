/*
 * Shows a modal, untitled dialog whose single image cycles through twelve drawables as a loading
 * animation. The constructor inflates the layout and starts a background thread that advances the
 * shared volatile frame counter and posts a message every 40 ms. FrameHandler reads the counter as
 * each message arrives and sets the matching drawable. The dialog must be built on a thread with a
 * Looper, normally the main thread, because that is where the image view is updated.
 */
package com.example.gallery.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.gallery.R;

public class LoadingDialog extends Dialog {
    /**
     * Built with the no-argument Handler constructor, so it delivers to the Looper of the thread
     * that constructs the dialog; the worker thread only enqueues messages here.
     */
    private Handler handler = new FrameHandler();
    private ImageView ivLoad;
    private volatile int count;
    public LoadingDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        ivLoad = findViewById(R.id.iv_test);
        // Set before the worker starts, so its first increment begins from a known value.
        count = FrameRunnable.INIT;
        new Thread(new FrameRunnable()).start();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together with the next line, neither a touch outside nor the back key dismisses the
        // dialog; only a call from code closes it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // A transparent background and no dimming leave just the animated image over the unchanged
        // screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
    class FrameRunnable implements Runnable{
        public final static int INIT = 0;
        public final static int LIMIT = 12;
        @Override
        public void run() {
            while (true){
                // Increment and wrap in one write keep count in 0..LIMIT-1 for the handler's thread;
                // starting from INIT the first frame is case 1, and 11 wraps to 0.
                count = (count + 1) % LIMIT;
                Message message = new Message();
                // The handler acts only on what 1; any other value is ignored.
                message.what = 1;
                handler.sendMessage(message);
                try {
                    // Twelve frames at 40 ms each give roughly one full cycle every 480 ms.
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    class FrameHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // The frame is read from the shared count when the message is handled, not
                    // carried in the message; count n shows drawable test(n+1).
                    switch (count){
                        case 0:
                            ivLoad.setImageResource(R.drawable.test1);
                            break;
                        case 1:
                            ivLoad.setImageResource(R.drawable.test2);
                            break;
                        case 2:
                            ivLoad.setImageResource(R.drawable.test3);
                            break;
                        case 3:
                            ivLoad.setImageResource(R.drawable.test4);
                            break;
                        case 4:
                            ivLoad.setImageResource(R.drawable.test5);
                            break;
                        case 5:
                            ivLoad.setImageResource(R.drawable.test6);
                            break;
                        case 6:
                            ivLoad.setImageResource(R.drawable.test7);
                            break;
                        case 7:
                            ivLoad.setImageResource(R.drawable.test8);
                            break;
                        case 8:
                            ivLoad.setImageResource(R.drawable.test9);
                            break;
                        case 9:
                            ivLoad.setImageResource(R.drawable.test10);
                            break;
                        case 10:
                            ivLoad.setImageResource(R.drawable.test11);
                            break;
                        case 11:
                            ivLoad.setImageResource(R.drawable.test12);
                            break;
                    }
                    break;
            }
        }
    }
}
