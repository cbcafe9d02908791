/*
 * Static helpers for logging, toasts and dialogs, plus the shared message texts that the fragments
 * show on connectivity and server failures.
 */
package com.talrimex.apps.telenornews;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

//  Log.i is for Information messages
//  Log.e is for Error
//  Log.d is for Debug messages

public class mLog {
    public static String msgConnectivity = "It seems like your device is not connected to the internet, please check your connection and try again";
    public static String msgServerNotResponding = "Server is not responding, please try again later";
    public static String msgKillSwitch = "Sorry, something went wrong. We're working on it and we'll get it fixed as soon as we can.";
    public static String msgIncorrectEmailPwd = "Login or password is not correct. Please try again.";

    public static void Message(String Heading, String Message){
        // Message logs at debug level and Error at error level, each tagged with the heading.
        Log.d(Heading, Message);
    }

    public static void Error(String Heading, String Message){
        Log.e(Heading, Message);
    }

    //Shows The Toast Message
    public static void Toast(Context context, String Message) {
        Toast.makeText(context, Message, Toast.LENGTH_LONG).show();
    }

    public static void ShowDialog(Context context, String Heading, String Message){
        // A null context, such as getContext from a fragment that is no longer attached, skips the
        // dialog instead of failing; the OK button has no listener and just dismisses the dialog.
        if (context != null) {
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle(Heading)
                    .setMessage(Message)
                    .setNegativeButton(android.R.string.ok, null)
                    .create();

            alertDialog.show();
        }
    }

}
