package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * Asks the user for runtime permissions through the system's permission dialog. Permissions that
 * are already granted are not asked again; when all are granted the answer comes at once. The
 * request runs through a small fragment without a view that is added to the activity, so the
 * activity's permission result reaches it.
 */
public class PermissionRequester {

    private static final String FRAGMENT_TAG = "unnamed.PermissionRequester";

    private final Activity activity;
    private String[] permissions = new String[0];

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public PermissionRequester permissions(String... permissions) {
        this.permissions = permissions == null ? new String[0] : permissions;
        return this;
    }

    /**
     * Asks and emits one value: true when all the permissions are granted.
     */
    public Observable<Boolean> withPermissions(String... permissions) {
        permissions(permissions);
        return Observable.create(emitter -> ask(granted -> {
            emitter.onNext(allGranted(granted));
            emitter.onComplete();
        }));
    }

    /**
     * Asks and hands the subscriber one value, true when all the permissions are granted. The
     * subscriber is returned, so the caller can dispose it with its screen.
     */
    public Disposable callback(DefaultSubscriber<? super Boolean> subscriber) {
        withPermissions(permissions).subscribe(subscriber);
        return subscriber;
    }

    /**
     * Asks and answers once: true when all the permissions are granted.
     */
    public void request(ResultCallback callback) {
        ask(granted -> callback.onResult(allGranted(granted)));
    }

    /**
     * Asks and answers once per permission, in the order given, whether it is granted.
     */
    public void requestEach(ResultCallback callback) {
        ask(granted -> {
            for (boolean g : granted) {
                callback.onResult(g);
            }
        });
    }

    private static boolean allGranted(boolean[] granted) {
        for (boolean g : granted) {
            if (!g) {
                return false;
            }
        }
        return true;
    }

    private void ask(Answer answer) {
        final String[] asked = permissions;
        boolean[] granted = new boolean[asked.length];
        boolean missing = false;
        for (int i = 0; i < asked.length; i++) {
            granted[i] = ContextCompat.checkSelfPermission(activity, asked[i]) == PackageManager.PERMISSION_GRANTED;
            missing |= !granted[i];
        }
        if (!missing || !(activity instanceof FragmentActivity)) {
            answer.onAnswer(granted);
            return;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        }
        fragment.ask(asked, answer);
    }

    interface Answer {
        void onAnswer(boolean[] granted);
    }

    /**
     * Holds the open requests of one activity and hands each system answer to its request.
     */
    public static class RequestFragment extends Fragment {

        private final SparseArray<Answer> pending = new SparseArray<>();
        private final SparseArray<String[]> asked = new SparseArray<>();
        private int nextCode = 1;

        void ask(String[] permissions, Answer answer) {
            int code = nextCode;
            nextCode = nextCode % 0xff + 1;
            pending.put(code, answer);
            asked.put(code, permissions);
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            Answer answer = pending.get(requestCode);
            if (answer == null) {
                return;
            }
            String[] requested = asked.get(requestCode);
            pending.remove(requestCode);
            asked.remove(requestCode);
            boolean[] granted = new boolean[requested.length];
            for (int i = 0; i < requested.length; i++) {
                // A missing result (the request was interrupted) counts as refused.
                granted[i] = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
            answer.onAnswer(granted);
        }
    }
}
