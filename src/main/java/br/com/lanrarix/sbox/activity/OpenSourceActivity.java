/*
 * Shows a fixed HTML page of third-party library notices in a WebView under a toolbar, and reports
 * the screen to Google Analytics. The markup is a single static string. onCreate inflates the
 * layout, installs the toolbar as the support action bar, and loads that string into the WebView.
 * It then sends one screen-view hit through the application's global tracker. onStart and onStop
 * call reportActivityStart and reportActivityStop, so analytics can bound the time the screen is
 * visible.
 */
package br.com.lanrarix.sbox.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import br.com.lanrarix.sbox.MinhaAplicacao;
import br.com.lanrarix.sbox.R;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

public class OpenSourceActivity extends ActionBarActivity {
	static final String html = "<!DOCTYPE html>\n"
			+ "<html>\n"
			+ "<head>\n"
			+ "	<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n"
			+ "	<style type=\"text/css\">\n"
			+ "		root { \n"
			+ "    		display: block;\n"
			+ "		}\n"
			+ "\n"
			+ "		* {margin:0; padding: 0;}\n"
			+ "		html, body {\n"
			+ "		    font-family: sans-serif;\n"
			+ "		    font-size: 0.9em;\n"
			+ "		    color:#000;\n"
			+ "		    background-color: #fff;\n"
			+ "		    padding: 0 10px 0 10px;\n"
			+ "		}\n"
			+ "		section{\n"
			+ "			padding-bottom: 20px;\n"
			+ "		}\n"
			+ "		.gray{\n"
			+ "			color: gray;\n"
			+ "		}\n"
			+ "		a{\n"
			+ "			color: #3498db;\n"
			+ "			text-decoration: underline;\n"
			+ "		}\n"
			+ "	</style>\n"
			+ "</head>\n"
			+ "<body>\n"
			+ "	<br/>\n"
			+ "	<br/>\n"
			+ "	<section>\n"
			+ "		<p>\n"
			+ "			This software is based in part on ksoap2-android: <div class=\"gray\"><br/>"
			+ "Copyright \u00a9 2009-2012, the ksoap2-android project (http://code.google.com/p/ksoap2-android)\n<br/>"
			+ "Copyright \u00a9 2006, Carl Example, Calgary, AB., Canada<br/>"
			+ "Copyright \u00a9 2003-2004, Peter Sample, Oberhausen, Rhld., Germany<br/>"
			+ "			Licensed under the MIT License (the \u201cLicense\u201d):</div>\n"
			+ "			<a href=\"https://code.google.com/p/ksoap2-android/wiki/Licensing\">https://code.google.com/p/ksoap2-android/wiki/Licensing</a>\n"
			+ "		</p>\n"
			+ "	</section>\n"
			+ "	<section>\n"
			+ "		<p>\n"
			+ "			This software is based in part on Jackson JSON Processor: <div class=\"gray\">Copyright \u00a9 2009, FasterXML, LLC.\n"
			+ "			Licensed under the Apache License, Version 2.0 (the \u201cLicense\u201d):</div>\n"
			+ "			<a href=\"http://www.apache.org./licenses/LICENSE-2.0\">http://www.apache.org./licenses/LICENSE-2.0</a>\n"
			+ "		</p>\n"
			+ "	</section>\n"
			+ "	<section>\n"
			+ "		<p>\n"
			+ "			This software is based in part on CWAC EndlessAdapter: <div class=\"gray\">Copyright \u00a9 2015 CommonsWare, LLC.\n"
			+ "			Licensed under the Apache License, Version 2.0 (the \u201cLicense\u201d):</div>\n"
			+ "			<a href=\"http://www.apache.org./licenses/LICENSE-2.0\">http://www.apache.org./licenses/LICENSE-2.0</a>\n"
			+ "		</p>\n"
			+ "	</section>\n"
			+ "	<section>\n"
			+ "		<p>\n"
			+ "			This software is based in part on FancyButtons: <div class=\"gray\">Omar Placeholder - @dev_sample.\n"
			+ "			Licensed under the MIT License (the \u201cLicense\u201d):</div>\n"
			+ "			<a href=\"http://opensource.org/licenses/MIT\">http://opensource.org/licenses/MIT</a>\n"
			+ "		</p>\n"
			+ "	</section>\n"
			+ "	<section>\n"
			+ "		<p>\n"
			+ "			This software is based in part on Android PagerSlidingTabStrip: <div class=\"gray\">Copyright \u00a9 2015 Hans Muster - hans.muster@mail.example.\n"
			+ "			Licensed under the Apache License, Version 2.0 (the \u201cLicense\u201d):</div>\n"
			+ "			<a href=\"http://www.apache.org./licenses/LICENSE-2.0\">http://www.apache.org./licenses/LICENSE-2.0</a>\n"
			+ "		</p>\n"
			+ "	</section>\n"
			+ "	<section>\n"
			+ "		<p>\n"
			+ "			This software is based in part on Android Form EditText: <div class=\"gray\">Maria Exemplo <maria@exemplo.example>.\n"
			+ "			Licensed under the MIT License (the \u201cLicense\u201d):</div>\n"
			+ "			<a href=\"http://opensource.org/licenses/MIT\">http://opensource.org/licenses/MIT</a>\n"
			+ "		</p>\n"
			+ "	</section>\n"
			+ "	<section>\n"
			+ "		<p>\n"
			+ "			This software is based in part on ASNE: <div class=\"gray\">Copyright \u00a9 2014 Ivan Testov.\n"
			+ "			Licensed under the MIT License (the \u201cLicense\u201d):</div>\n"
			+ "			<a href=\"http://opensource.org/licenses/MIT\">http://opensource.org/licenses/MIT</a>\n"
			+ "		</p>\n"
			+ "	</section>\n"
			+ "	<section>\n"
			+ "		<p>\n"
			+ "			This software is based in part on Picasso: <div class=\"gray\">Copyright \u00a9 2013 Square, Inc.\n"
			+ "			Licensed under the Apache License, Version 2.0 (the \u201cLicense\u201d):</div>\n"
			+ "			<a href=\"http://www.apache.org./licenses/LICENSE-2.0\">http://www.apache.org./licenses/LICENSE-2.0</a>\n"
			+ "		</p>\n"
			+ "	</section>\n"
			+ "	<section>\n"
			+ "		<p>\n"
			+ "			This software is based in part on CircleImageView: <div class=\"gray\">Copyright \u00A9 2014 Klaus Beispiel.\n"
			+ "			Licensed under the Apache License, Version 2.0 (the \u201cLicense\u201d):</div>\n"
			+ "			<a href=\"http://www.apache.org./licenses/LICENSE-2.0\">http://www.apache.org./licenses/LICENSE-2.0</a>\n"
			+ "		</p>\n" + "	</section>\n" + "</body>\n" + "</html>";

	@Override
	protected void onStart() {
		super.onStart();
		// Runs after super.onStart and is paired with reportActivityStop in onStop; removing
		// either call leaves the analytics activity session unbalanced.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which return null until the layout is
        // inflated.
        setContentView(R.layout.activity_opensource);
        
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The navigation icon delegates to onBackPressed, so tapping it behaves exactly like the
        // device back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
        // getSupportActionBar is only called after this, because with a toolbar-based theme it can
        // return null until a toolbar is set.
        setSupportActionBar(toolbar);
        
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
		// Makes the toolbar show its up arrow; the click itself is handled by the navigation
		// listener above.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        
        // Get tracker.
        Tracker t = ((MinhaAplicacao) getApplication()).getTracker(MinhaAplicacao.TrackerName.GLOBAL_TRACKER);
        
        // Sets the level on the shared GoogleAnalytics logger, so it affects logging for every
        // tracker in the process, not just this screen.
        GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
        
        // The screen name stays on the tracker and is attached to this hit and to later hits the
        // tracker sends until another screen changes it.
        t.setScreenName(getString(R.string.title_activity_open_source));
		t.send(new HitBuilders.AppViewBuilder().build());
    }
    
    @Override
	protected void onStop() {
		super.onStop();
		// Called after super.onStop to close the session opened in onStart.
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

}
