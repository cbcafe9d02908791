/*
 * Main screen after sign-in: a ViewPager with five tabs, Home, Global, Local, Practical info and
 * Search, each made by its fragment's newInstance. Before the pager is set up, onCreate records in
 * DAL_Common.LowConnectivity whether the active network is a 2G mobile link.
 */
package com.talrimex.apps.telenornews;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;

public class actMain extends AppCompatActivity {
    static final String[] TabTitles = new String[]{"Home", "Global", "Local", "Practical info", "Search"};
    ViewPager _viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Set once per creation and before any tab fragment is made, so a network change
        // afterwards is not reflected until the activity is created again.
        DAL_Common.LowConnectivity = isLowConnectivity();

        _viewPager = (ViewPager) findViewById(R.id.pager);
        _viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions must follow the order of TabTitles. Every position past 3 gives the
                // Search tab.
                switch (position) {
                    case 0:
                        return frgHome.newInstance();
                    case 1:
                        return frgGlobal.newInstance();
                    case 2:
                        return frgLocal.newInstance();
                    case 3:
                        return frgPracticalInfo.newInstance();
                    default:
                        return frgSearch.newInstance();
                }
            }

            @Override
            public int getCount() {
                // Count and titles both come from TabTitles, so adding a tab means adding a title
                // here and a case above.
                return TabTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TabTitles[position];
            }
        });
    }

    //A slow (2G) mobile connection
    boolean isLowConnectivity() {
        NetworkInfo ni = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network, or any non-mobile type such as Wi-Fi, counts as not low.
        if (ni == null || ni.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        // Only these mobile subtypes count as slow, for example EDGE. Newer or unknown subtypes
        // return false.
        switch (ni.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return true;
            default:
                return false;
        }
    }
}
