/*
 * Counts down a time limit in whole seconds and reports to a Handler. It sends a message with arg1
 * 55 and arg2 10 when ten seconds remain, and one with arg2 0 when the limit is reached. The
 * AsyncTask only launches a plain Thread that does the counting, so doInBackground returns at
 * once. While that thread runs, timeinit restarts the count, and quit stops it after its current
 * one-second sleep.
 */
package com.lib.network.socket;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.lib.global.LOGS;

public class LimitTimer extends AsyncTask<Void, Void, Integer> {
    private static final String CLASS_NAME = "AsyncTask";
    private int time_count = 0;
    private int limit_time = 0;
    private Handler handler = null;
    /**
     * Static, so quit on any instance stops every running countdown, and constructing any new
     * instance clears the flag for all of them.
     */
    private static boolean quit_limit_thread = false;
    public LimitTimer(Handler send_handler, Integer limit_time)
    {
        this.handler = send_handler;
        this.limit_time = limit_time;
        quit_limit_thread = false;
    }
    public void timeinit()
    {
        time_count = 0;
    }

    public void quit()
    {
        quit_limit_thread = true;
    }
    @Override
    protected Integer doInBackground(Void... params) {
        new Thread() {
            public void run() {
                try {
                    for (; ; ) {
                        // The post-increment compares the old count. With limit_time 30, the
                        // ten-second notice fires after the 20th sleep (30 - 20 == 10), and the
                        // final notice comes on the next pass after the 30th sleep. A limit under
                        // 11 never produces the ten-second notice.
                        if (time_count++ < limit_time) {
                            sleep(1000);
                            // notify once when 10 seconds remain
                            if (limit_time - time_count == 10) {
                                if (handler != null) {
                                    int per10 = 10;
                                    LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] handler exsist");
                                    Message msg1 = handler.obtainMessage();
                                    msg1.arg1 = 55;
                                    msg1.arg2 = per10;
                                    handler.sendMessage(msg1);
                                }
                                else
                                    LOGS.e(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] handler null");
                            }

                            if(quit_limit_thread)
                            {
                                break;
                            }
                        } else {
                            if (handler != null) {
                                int per0 = 0;
                                Message msg1 = handler.obtainMessage();
                                msg1.arg1 = 55;
                                msg1.arg2 = per0;
                                handler.sendMessage(msg1);
                            }
                            break;

                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }


        }.start();

        return null;
    }

}
