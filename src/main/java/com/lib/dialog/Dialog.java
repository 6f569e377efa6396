/*
 * Builds one of several fixed dialog layouts, chosen by an integer mode in the constructor, and
 * routes its button taps to a single callback. The constructor inflates the layout for that mode
 * and binds only the views that layout contains, leaving every other view field null. The setters
 * then fill in text, images and progress, and most of them skip views that are null. Each tap on a
 * bound button reports a numeric code to the onClickCustomButton listener and then dismisses the
 * dialog. View fields are assigned only in the constructor, so all configuration must happen after
 * construction.
 */
package com.lib.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.ixderia.gnet.R;

import java.util.ArrayList;

public class Dialog extends android.app.Dialog implements View.OnClickListener, DialogID
{
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_ok;
    private Button btn_cancel;
    private ImageView img_title;
    private ProgressBar progressBar;
    private Button btn_bottom;

    private onClickCustomButton mLitener = null;

    //1 : ok, 2 : okcancel, 3 : progressbar, 4 : progressbar spinner, 5 : download(ok)
    public Dialog(Context context, int mode, onClickCustomButton litener)
    {
        // The modes matched are 0–7, 9–13 and 101–105. Any other value, such as 8, sets no content
        // view and binds no views, so only the null-checked setters can be used on it.
        super(context);

        // The no-title feature has to be requested before setContentView, because Android refuses
        // window features requested after content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This chain covers modes 11, 12, 10, 9 and 7, and a separate chain starting at mode 6
        // covers the rest. The two sets share no values, so at most one layout is inflated.
        if(mode == 11)
        {
            setContentView(R.layout.iroad_obd_ok_dialog);
            txt_title = (TextView) findViewById(R.id.ok_title);
            txt_msg = (TextView) findViewById(R.id.ok_msg);
            btn_ok = (Button) findViewById(R.id.ok_btn_ok);
            btn_ok.setOnClickListener(this);
        }
        else if(mode == 12)
        {
            setContentView(R.layout.iroad_obd_okcancel_dialog);
            txt_title = (TextView) findViewById(R.id.okcancel_title);
            txt_msg = (TextView) findViewById(R.id.okcancel_msg);
            btn_ok = (Button) findViewById(R.id.okcancel_btn_ok);
            btn_ok.setOnClickListener(this);
            btn_cancel = (Button) findViewById(R.id.okcancel_btn_cancel);
            btn_cancel.setOnClickListener(this);
        }
        else if(mode == 10)
        {
            setContentView(R.layout.iroad_okcancel_no_title_dialog);
            txt_msg = (TextView) findViewById(R.id.okcancel_msg);
            btn_ok = (Button) findViewById(R.id.okcancel_btn_ok);
            btn_ok.setOnClickListener(this);
            btn_cancel = (Button) findViewById(R.id.okcancel_btn_cancel);
            btn_cancel.setOnClickListener(this);
        }
        else if(mode == 9)
        {
            setContentView(R.layout.iroad_okcancel_url_dialog);
            txt_title = (TextView) findViewById(R.id.okcancel_title);
            txt_msg = (TextView) findViewById(R.id.okcancel_msg);
            // Mode 9 is the only mode that binds txt_url, so getUrl returns null in every other
            // mode.
            txt_url = (TextView) findViewById(R.id.okcancel_url);
            btn_ok = (Button) findViewById(R.id.okcancel_btn_ok);
            btn_ok.setOnClickListener(this);
            btn_cancel = (Button) findViewById(R.id.okcancel_btn_cancel);
            btn_cancel.setOnClickListener(this);
        }
        else if(mode == 7)
        {
            setContentView(R.layout.iroad_obd_progress_dialog);
            txt_msg = (TextView)findViewById(R.id.msg_progress_dialog);
            progressBar = (ProgressBar) findViewById(R.id.progressbar_progress_dialog);
        }

        if(mode == 6)
        {
            setContentView(R.layout.ok_dialog_download);
            btn_ok = (Button) findViewById(R.id.ok_btn_ok);
            btn_ok.setOnClickListener(this);
            // The two download choices are RelativeLayouts, not Buttons. onClick tells them apart
            // by identity and reports 3 for the avi layout and 4 for the png layout.
            btn_download_avi = (RelativeLayout)findViewById(R.id.btn_download_avi);
            btn_download_avi.setOnClickListener(this);
            btn_download_png = (RelativeLayout)findViewById(R.id.btn_download_png);
            btn_download_png.setOnClickListener(this);
        }
        else if(mode == 5)
        {
            setContentView(R.layout.ok_dialog_download_progress);
            txt_title = (TextView) findViewById(R.id.ok_title);
            txt_msg = (TextView) findViewById(R.id.ok_msg);
            progressBar = (ProgressBar) findViewById(R.id.down_progress);
            btn_ok = (Button) findViewById(R.id.ok_btn_ok);
            btn_ok.setOnClickListener(this);
        }
        else if(mode == 4)
        {
            setContentView(R.layout.progress_dialog);
            txt_msg = (TextView)findViewById(R.id.msg_progress_dialog);
            progressBar = (ProgressBar) findViewById(R.id.progressbar_progress_dialog);
        }
        else if(mode == 3)
        {
            setContentView(R.layout.progress_horizontal_dialog);

            txt_msg = (TextView) findViewById(R.id.txt_msg);
            progressBar = (ProgressBar) findViewById(R.id.progressbar_progress_dialog);
        }
        else if(mode == 2)
        {
            setContentView(R.layout.okcancel_dialog);

            txt_title = (TextView) findViewById(R.id.okcancel_title);
            txt_msg = (TextView) findViewById(R.id.okcancel_msg);

            img_title = (ImageView) findViewById(R.id.ok_img);

            btn_ok = (Button) findViewById(R.id.okcancel_btn_ok);
            btn_ok.setOnClickListener(this);
            btn_cancel = (Button) findViewById(R.id.okcancel_btn_cancel);
            btn_cancel.setOnClickListener(this);
        }
        else if(mode == 1)
        {
            setContentView(R.layout.ok_dialog);

            txt_title = (TextView) findViewById(R.id.ok_title);
            txt_msg = (TextView) findViewById(R.id.ok_msg);

            img_title = (ImageView) findViewById(R.id.ok_img);

            btn_ok = (Button) findViewById(R.id.ok_btn_ok);
            btn_ok.setOnClickListener(this);
        }
        else if(mode == 0)
        {
            setContentView(R.layout.ok_dialog_notitle);

            txt_msg = (TextView) findViewById(R.id.ok_msg);
            btn_ok = (Button) findViewById(R.id.ok_btn_ok);
            btn_ok.setOnClickListener(this);
        }
        else if(mode == 13)
        {
            setContentView(R.layout.select_dialog);
            txt_title = (TextView) findViewById(R.id.select_title);
            txt_msg = (TextView) findViewById(R.id.select_msg);

            img_title = (ImageView) findViewById(R.id.ok_img);

            btn_ok = (Button) findViewById(R.id.btn_top);
            btn_ok.setOnClickListener(this);
            btn_cancel = (Button) findViewById(R.id.btn_middle);
            btn_cancel.setOnClickListener(this);
            // Mode 13 offers three choices: the top view reuses btn_ok (code 2), the middle reuses
            // btn_cancel (code 1), and the bottom gets its own field (code 3).
            btn_bottom = (Button) findViewById(R.id.btn_bottom);
            btn_bottom.setOnClickListener(this);

        }

        else if(mode == 101)
        {
            setContentView(R.layout.new_progress_dialog);
            txt_msg = (TextView)findViewById(R.id.msg_progress_dialog);
            progressBar = (ProgressBar) findViewById(R.id.progressbar_progress_dialog);
        }
        else if(mode == 102)
        {
            setContentView(R.layout.new_ok_dialog);

            txt_title = (TextView) findViewById(R.id.ok_title);
            txt_msg = (TextView) findViewById(R.id.ok_msg);

            btn_ok = (Button) findViewById(R.id.ok_btn_ok);
            btn_ok.setOnClickListener(this);
        }
        else if(mode == 103)
        {
            setContentView(R.layout.new_okcancel_dialog);

            txt_title = (TextView) findViewById(R.id.okcancel_title);
            txt_msg = (TextView) findViewById(R.id.okcancel_msg);

            btn_ok = (Button) findViewById(R.id.okcancel_btn_ok);
            btn_ok.setOnClickListener(this);
            btn_cancel = (Button) findViewById(R.id.okcancel_btn_cancel);
            btn_cancel.setOnClickListener(this);
        }

        else if(mode == 104)
        {
            setContentView(R.layout.new_update_progress);

            // In mode 104, txt_title is the percentage label, so setTitle writes progress text
            // here instead of a heading.
            txt_title = (TextView)findViewById(R.id.txt_percentage);
            txt_msg = (TextView)findViewById(R.id.txt_msg);
            progressBar = (ProgressBar) findViewById(R.id.down_progress);
        }

        else if(mode == 105)
        {
            setContentView(R.layout.iroad_connect_okcancel_dialog);
            
            // In mode 105, setImg and setGlide target the img_bb view, setTitle fills txt_bb_model
            // and setMsg fills txt_ssid.
            img_title = (ImageView) findViewById(R.id.img_bb);
            txt_title = (TextView) findViewById(R.id.txt_bb_model);
            txt_msg = (TextView) findViewById(R.id.txt_ssid);
            
            btn_ok = (Button) findViewById(R.id.okcancel_btn_ok);
            btn_ok.setOnClickListener(this);
            btn_cancel = (Button) findViewById(R.id.okcancel_btn_cancel);
            btn_cancel.setOnClickListener(this);
        }

        // The listener may be null, in which case onClick only dismisses the dialog.
        mLitener = litener;

        // A transparent decor view keeps the default window background from showing around the
        // edges of the inflated layout.
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Bound only in mode 9 (txt_url) and mode 6 (the two download layouts), and null in every
     * other mode.
     */
    private TextView txt_url;
    private RelativeLayout btn_download_avi;
    private RelativeLayout btn_download_png;

    public TextView getUrl(){return txt_url;}
    public void setUrl(String url)
    {
        // Requires mode 9, because txt_url is not bound in any other mode.
        txt_url.setText(url);
    }

    public void setTitle(String title)
    {
        // There is no null check here, so call this only in modes that bind txt_title: 1, 2, 5, 9,
        // 11, 12, 13, 102, 103, 104 and 105.
        txt_title.setText(title);
    }
    public void setMsg(String msg)
    {
        // Every matched mode except 6 binds txt_msg, and there is no null check for that case.
        txt_msg.setText(msg);
    }
    public void setImg(int id)
    {
        // Only modes 1, 2, 13 and 105 bind an image view, so elsewhere this does nothing. The
        // resource is set as the view's background, not as its image source.
        if(img_title != null) {
            img_title.setBackgroundResource(id);
        }
    }

    public void setGlide(RequestManager glide, String url) {
        // Glide loads the URL into img_title asynchronously and shows device_thumb_unknown_3x if
        // the load fails.
        if(img_title != null) {
            ((RequestBuilder) glide.load(url).error(R.mipmap.device_thumb_unknown_3x)).into(img_title);
        }
    }

    public void setBtnOk(String txt)
    {
        if(btn_ok != null)
            btn_ok.setText(txt);
    }
    public void setBtnBottom(String txt)
    {
        if(btn_bottom != null)
            btn_bottom.setText(txt);
    }
    public void setBtnCancel(String txt)
    {
        if(btn_cancel != null)
            btn_cancel.setText(txt);
    }
    /**
     * This overload keeps the spans of styled text, for example a coloured part of the cancel
     * label.
     */
    public void setBtnCancel(SpannableStringBuilder txt)
    {
        if(btn_cancel != null)
            btn_cancel.setText(txt);
    }
    public void setProgressBarMax()
    {
        // Sets the range to 0–100, so setProgressBar takes a percentage: setProgressBar(45) fills
        // the bar 45%.
        if(progressBar != null)
            progressBar.setMax(100);
    }
    public void setProgressMaxSize(int max)
    {
        // With a custom max, progress is measured against it. For example, max 2048 and progress
        // 512 fill a quarter of the bar.
        if(progressBar != null)
            progressBar.setMax(max);
    }
    public void setProgressBar(int data)
    {
        // Does nothing in modes without a bar. Bars exist only in modes 3, 4, 5, 7, 101 and 104.
        if(progressBar != null)
            progressBar.setProgress(data);
    }
    public int getProgressBar()
    {
        // Returns 0 when there is no bar, so a caller cannot tell a missing bar from zero
        // progress.
        int value = 0;
        if(progressBar != null)
            value = progressBar.getProgress();
        return value;
    }
    public void setBtnOkColor(int r, int g, int b)
    {
        if(btn_ok != null)
        {
            btn_ok.setBackgroundResource(R.drawable.btn_selector1);
            // Color.rgb builds an opaque colour from components in the 0–255 range. For example,
            // (0, 122, 255) gives a fully opaque blue.
            btn_ok.setBackgroundColor(Color.rgb(r, g, b));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        return super.dispatchKeyEvent(event);
    }
    @Override
    public void onClick(View v)
    {
        // button codes: 1 cancel, 2 ok, 3 bottom / avi download, 4 png download
        if (btn_bottom != null && v.equals(btn_bottom))
        {
            if (mLitener != null)
                mLitener.onClickButton(3);
            // dismiss runs after the callback, so the listener's work starts while the dialog is
            // still on screen. The same order holds in every branch below.
            dismiss();
        }
        else if(btn_cancel != null && v.equals(btn_cancel))
        {
            if(mLitener != null)
                mLitener.onClickButton(1);
            dismiss();
        }
        else if(btn_ok != null && v.equals(btn_ok))
        {
            if(mLitener != null)
                mLitener.onClickButton(2);

            dismiss();
        }
        else if(btn_ok != null && v.equals(btn_download_avi))
        {
            // Reached only in mode 6, which binds both download layouts along with btn_ok.
            if(mLitener != null)
                mLitener.onClickButton(3);

            dismiss();
        }
        else if(btn_ok != null && v.equals(btn_download_png))
        {
            if(mLitener != null)
                mLitener.onClickButton(4);

            dismiss();
        }
    }

    public interface onClickCustomButton
    {
        /**
         * Called from onClick just before dismiss. Code 3 can come from either the bottom button
         * or the avi layout, but no mode binds both.
         */
        public void onClickButton(int which);
    }
    void getData()
    {
        ArrayList < String > strlist = new  ArrayList < String > ();
    }
}
