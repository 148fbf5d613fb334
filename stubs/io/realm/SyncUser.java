// Stands in for Realm Java 4.3's io.realm.SyncUser against a stand-in Object Server kept in the app's files
// folder (realm-object-server/users.properties: user -> password, and the logged-in user). No network call.
package io.realm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SyncUser {

    private static final String USER = "user.";
    private static final String CURRENT = "current";

    /** The users file read last, its contents and its logged-in user. */
    private static File usersFile;
    private static Properties users;
    private static SyncUser current;

    private final String identity;
    private final File directory;
    /** Recorded only: nothing is ever sent to it. */
    private final String authenticationUrl;

    private SyncUser(String identity, String authenticationUrl) {
        // Identity here is the user name; Realm's is an id the server assigns.
        this.identity = identity;
        this.directory = new File(serverDirectory(), "user-" + fileName(identity));
        this.authenticationUrl = authenticationUrl;
    }

    /** The logged-in user, or null. */
    public static synchronized SyncUser currentUser() {
        if (Realm.filesDir() == null) {
            return null;
        }
        users();
        return current;
    }

    /** Registers (createUser) or logs in; a taken name, an unknown user or a wrong password are refused. */
    public static synchronized SyncUser login(SyncCredentials credentials, String authenticationUrl) {
        Properties accounts = users();
        String password = accounts.getProperty(USER + credentials.username);
        boolean refused = credentials.createUser ? password != null : password == null || !password.equals(credentials.password);
        if (refused) {
            throw new ObjectServerError(ErrorCode.INVALID_CREDENTIALS,
                    "The provided credentials are invalid or the user does not exist.");
        }
        if (credentials.createUser) {
            accounts.setProperty(USER + credentials.username, credentials.password);
        }
        // Logging in replaces the logged-in user; Realm keeps several logged in at once, and its
        // currentUser then throws.
        accounts.setProperty(CURRENT, credentials.username);
        saveUsers();
        current = new SyncUser(credentials.username, authenticationUrl);
        return current;
    }

    /**
     * Realm also marks the user invalid and closes its realms; here only the logged-in record is
     * cleared, so this object stays usable.
     */
    public void logout() {
        synchronized (SyncUser.class) {
            if (current != null && current.identity.equals(identity)) {
                current = null;
                users().remove(CURRENT);
                saveUsers();
            }
        }
    }

    public void changePassword(String newPassword) {
        synchronized (SyncUser.class) {
            users().setProperty(USER + identity, newPassword);
            saveUsers();
        }
    }

    /** The sessions of this user's synced realms opened so far. */
    public List<SyncSession> allSessions() {
        List<SyncSession> sessions = new ArrayList<>();
        for (RealmStore store : RealmStore.openStores()) {
            if (store.session != null && store.configuration.file().getParentFile().equals(directory)) {
                sessions.add(store.session);
            }
        }
        return sessions;
    }

    File directory() {
        return directory;
    }

    @Override
    public String toString() {
        return "SyncUser{" + identity + (authenticationUrl == null ? "" : " @ " + authenticationUrl) + "}";
    }

    /** A name usable as a file name. */
    static String fileName(String name) {
        try {
            return URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static File serverDirectory() {
        if (Realm.filesDir() == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` first.");
        }
        return new File(Realm.filesDir(), "realm-object-server");
    }

    /** The users file of the current files folder, read again when that folder changes. */
    private static Properties users() {
        File file = new File(serverDirectory(), "users.properties");
        if (!file.equals(usersFile)) {
            Properties accounts = new Properties();
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    accounts.load(in);
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read " + file, e);
                }
            }
            usersFile = file;
            users = accounts;
            String name = accounts.getProperty(CURRENT);
            current = name == null ? null : new SyncUser(name, null);
        }
        return users;
    }

    private static void saveUsers() {
        usersFile.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(usersFile)) {
            users.store(out, "Stand-in Realm Object Server users");
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + usersFile, e);
        }
    }
}
