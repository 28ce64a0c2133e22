/*
 * Keeps a login flag, an email address and a token in the private "AWNP" SharedPreferences file.
 * The editor is static and is only set in the constructor, so a PrefManager must be built before
 * createLoginSession or logout is called. Each write uses commit, which saves before it returns.
 * The getters return null or false for keys that were never stored.
 */
package app.daltaza.com.hadithoftheday;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    private static final String IS_LOGIN = "IsLoggedIn";
    SharedPreferences pref;
    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    private static final String PREF_NAME = "AWNP";

    private static final String KEY_EMAIL = "email";
    static SharedPreferences.Editor editor;

    public PrefManager(Context c) {
        _context = c;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }


    public static void createLoginSession(String email) {

        editor.putBoolean(IS_LOGIN, true);

        // Storing email in pref
        editor.putString(KEY_EMAIL, email);


        // commit changes
        editor.commit();
    }

    public void saveToken(String t) {

        // Storing token in pref
        editor.putString("TKN", t);
        // commit changes
        editor.commit();

    }

    public String getToken() {
        return pref.getString("TKN", null);
    }

    public String getEmail() {
        return pref.getString(KEY_EMAIL, null);
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    /**
     * clear() removes every key in "AWNP", including the saved token, not just the login flag and
     * the email.
     */
    public static void logout() {
        editor.clear();
        editor.commit();
    }

}
