/*
 * Displays one item passed in through intent extras: a title, an HTML description rendered in a
 * WebView, and an image loaded from a URL. onCreate checks connectivity first. When connected, it
 * copies the extras into fields and starts LoadWebView, which shows a progress dialog, fills the
 * views on the UI thread and then dismisses the dialog. Without a connection, showAlert offers a
 * single button that closes this screen. The header buttons open ResetPassword, or go back to
 * Dashboard with the activities above it cleared.
 */
package org.pelrito.bemobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.pelrito.bemobile.R;

public class DetailsPage extends Activity {
    /**
     * Static, so the last title and description are shared by every instance and stay set after
     * this activity is gone; each connected onCreate overwrites them.
     */
    public static String str_tit = "",str_des = "";
    public static Bitmap bmImg = null;
    private WebView browser;
    String str_img = "";
    ProgressDialog mProgressDialog;
    Button btn_settings,menu_b;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_page_layout);
        // Created here so that LoadWebView can show and dismiss this same dialog.
        mProgressDialog = new ProgressDialog(DetailsPage.this);
        mProgressDialog.setMessage("loading...");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        browser = (WebView) findViewById(R.id.webView1);
        browser.setBackgroundColor(Color.parseColor("#e8e8e8"));
        // webview settings
        browser.setWebViewClient(new MyBrowser());      

        // Check for connectivity
        ConnectivityManager cm = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
          NetworkInfo netInfo = cm.getActiveNetworkInfo();
          if (netInfo != null && netInfo.isConnected()) {
          Intent intent = getIntent();
          str_tit = intent.getStringExtra("title");
          // The description extra must be present, since replace is called on it directly. Each
          // '#' is percent-encoded because loadData builds a data URL, and in that URL a raw '#'
          // would start a fragment and cut off the rest of the HTML.
          str_des = intent.getStringExtra("description").replace("#","%23");
          str_img = intent.getStringExtra("img_url");
          new LoadWebView().execute();
          }
          else showAlert(" No Connection", "\nPlease check your internet settings and try again");
          
          // The header buttons are wired whether or not a connection was found.
          btn_settings = (Button) findViewById(R.id.button_settings);
          btn_settings.setOnClickListener(new OnClickListener() {

              @Override
              public void onClick(View v) {
                  AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                  alphaAnimation.setDuration(150);
                  alphaAnimation.setInterpolator(new LinearInterpolator());
                  btn_settings.startAnimation(alphaAnimation);
                  Intent i = new Intent(DetailsPage.this,ResetPassword.class);
                  i.setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
                  startActivity(i);           

              }

          });
          menu_b = (Button) findViewById(R.id.header_menu);
          menu_b.setOnClickListener(new OnClickListener() {
              
              @Override
              public void onClick(View arg0) {
                  AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                  alphaAnimation.setDuration(150);
                  alphaAnimation.setInterpolator(new LinearInterpolator());
                  btn_settings.startAnimation(alphaAnimation);
                  Intent intent = new Intent(DetailsPage.this,Dashboard.class);
                  intent.setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
                  startActivity(intent);           
              }
          });   
    }
    /**
     * Enables image loading and JavaScript and overlays scrollbars inside the content; these
     * settings only affect pages loaded after this method runs.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void open(View view) {
        browser.getSettings().setLoadsImagesAutomatically(true);
        browser.getSettings().setJavaScriptEnabled(true);
        browser.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }
    // Keeps link navigation inside the webview
	public class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
             // Loading the URL into the same view and returning true tells the WebView the host
             // handled it, so tapped links do not open in an external app.
             view.loadUrl(url);         
             return true;
        }
    }        
	/**
	 * Does no background work. It shows the progress dialog in onPreExecute, then fills the views
	 * in onPostExecute, both on the UI thread and in that order.
	 */
	public class LoadWebView extends AsyncTask<String, String, String> {

  		@Override
  		protected void onPreExecute() {
  			super.onPreExecute(); 		
  			mProgressDialog.show();
  		}

  		@Override
  		protected String doInBackground(String... arg0) {

  			return null;
  		}
  		@Override
		protected void onPostExecute(String file_url) {
  			TextView txtvw_date_tit = (TextView) findViewById(R.id.txtvw_topic_detail);
  			ImageView img_detail = (ImageView) findViewById(R.id.imageview_control);
  			txtvw_date_tit.setText(str_tit);
  			// Renders the percent-encoded description as HTML in UTF-8.
  			browser.loadData(str_des, "text/html", "UTF-8");
  			// Shows search_icon while the image downloads and no_imgavail if the load fails.
  			PicassoTrustAll.getInstance(DetailsPage.this)
			.load(str_img)			
			.placeholder(R.drawable.search_icon)
			.error(R.drawable.no_imgavail)
			.into(img_detail);
  			// Dismissed as soon as the image request is issued, so the image may still be arriving
  			// after the dialog disappears.
  			mProgressDialog.dismiss();
  		}	
      }
	/**
	 * Non-cancelable message whose OK button closes the dialog and then finishes this screen,
	 * returning to whatever lies beneath it.
	 */
	public void showAlert (String title, String message){
       	AlertDialog.Builder builder1 = new AlertDialog.Builder(DetailsPage.this);
       	builder1.setTitle(title);  	
       	builder1.setMessage(message).setCancelable(false)
        	.setPositiveButton("OK",new DialogInterface.OnClickListener() {
        	   public void onClick(DialogInterface dialog, int id) {
        		  dialog.cancel();
        		  finish();
        	   }
        	});
       	AlertDialog alert11 = builder1.create();
        	alert11.show();  	
    }
}
