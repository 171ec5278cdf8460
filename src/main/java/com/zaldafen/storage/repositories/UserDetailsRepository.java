/*
 * Saves the distributor logo, which arrives as a base64 string, to the file distributor_logo.png.
 * It also records two flags in the "shpre" preferences: hasDistributorLogo and
 * checkedDistributorLogo. The return value is true when the state is settled (no logo, or a logo
 * saved) and false when decoding or writing failed.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.zaldafen.Util;
import com.zaldafen.domain.repository.UserDetailsContract;

import java.io.IOException;

public class UserDetailsRepository implements UserDetailsContract {

    protected static final String TAG = "APP/UserDetails";
    private Context context;

    public UserDetailsRepository(Context context) {
        this.context = context;
    }

    private SharedPreferences getPreferences(String shpre) {
        return context.getSharedPreferences(shpre, Context.MODE_PRIVATE);
    }
    private SharedPreferences.Editor getPreferencesEditor(String shpre) {
        return getPreferences(shpre).edit();
    }

    @Override
    public boolean saveLogo(String encodedLogo) {

        // A null or empty string means there is no logo. No file is written, and the check is
        // still recorded as done.
        if (encodedLogo == null || encodedLogo.isEmpty()) {

            // commit writes synchronously, so the flags are stored before the method returns.
            getPreferencesEditor("shpre").putBoolean("hasDistributorLogo", false).putBoolean("checkedDistributorLogo", true).commit();

            return true;
        }

        try {
            Bitmap bitmap = Util.decodeBase64(encodedLogo);
            Util.saveImageToFile(context, bitmap, "distributor_logo.png");

            getPreferencesEditor("shpre").putBoolean("hasDistributorLogo", true).putBoolean("checkedDistributorLogo", true).commit();

            return true;
        } catch (IOException ioException) {
            Log.e(TAG, "Error saving company logo image", ioException);
            // On failure both flags are false, so the logo is recorded as not yet checked.
            getPreferencesEditor("shpre").putBoolean("hasDistributorLogo", false).putBoolean("checkedDistributorLogo", false).commit();
        } catch (Exception e) {
            Log.e(TAG, "Error decoding company logo image", e);
            getPreferencesEditor("shpre").putBoolean("hasDistributorLogo", false).putBoolean("checkedDistributorLogo", false).commit();
        }

        return false;
    }
}
