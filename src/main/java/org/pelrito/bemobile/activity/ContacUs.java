/*
 * Shows the contact screen, appends a clickable website link to the text already in the cont view
 * and hides the action bar. setFooterSetup wires the footer buttons to Dashboard, Quicklinks and
 * Myplans when Tracker holds subscriber details, and hides the footer menu otherwise.
 */
package org.pelrito.bemobile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.pelrito.bemobile.R;
import org.pelrito.bemobile.fragmentActivity.Quicklinks;
import org.pelrito.bemobile.listners.Tracker;

public class ContacUs extends AppCompatActivity
{

    LinearLayout footer =null;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contac_us);

        TextView website=(TextView)findViewById(R.id.cont);
        // Html.fromHtml turns the anchor into a link span, which append adds after whatever text
        // the layout already gives this view.
        website.append(Html.fromHtml("<a href=http://www.carrier.example>www.carrier.example</a>"));
        website.setLinksClickable(true);
        website.setLinkTextColor(Color.BLUE);
        // Without LinkMovementMethod the link is drawn in blue but tapping it does nothing.
        website.setMovementMethod(LinkMovementMethod.getInstance());

        // getSupportActionBar returns null when the theme has no action bar, so this line needs a
        // theme that provides one.
        getSupportActionBar().hide();
    }

    private void setFooterSetup()
    {
        LinearLayout menu = (LinearLayout) findViewById(R.id.menu_footer);
        // This condition comes down to the list being non-null and non-empty; a null or empty list
        // takes the else branch and hides the menu.
        if (Tracker.subscriber_details_list != null
                && (Tracker.subscriber_details_list == null || Tracker.subscriber_details_list.size() != 0))
        {
            menu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {

                    Intent intent = new Intent(ContacUs.this, Dashboard.class);
                    // setFlags replaces any earlier flags, so CLEAR_TOP is the only one set and an
                    // existing Dashboard in the task is brought forward with the screens above it
                    // removed.
                    intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);


                }
            });

            LinearLayout quicklink_footer = (LinearLayout) findViewById(R.id.quicklinks_footer);
            quicklink_footer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {

                    Intent intent = new Intent(ContacUs.this, Quicklinks.class);
                    intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });

            LinearLayout topup_footer = (LinearLayout) findViewById(R.id.topup_footer);

            LinearLayout planH_footer = (LinearLayout) findViewById(R.id.plan_footer);
            planH_footer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {

                    Intent intent = new Intent(ContacUs.this, Myplans.class);
                    intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });

        }
        else
        {
            // Hides the whole footer menu when there are no subscriber details.
            menu.setVisibility(View.GONE);
        }
    }


}
