// Stand-in for EasyPermissions: checks and asks the framework for permissions; when the answer
// grants them all, the receivers' methods marked @AfterPermissionGranted with that request code
// run.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

public final class EasyPermissions {

    private EasyPermissions() {
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String p : perms) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** The rationale is for the prompt a device shows; the framework is asked straight away. */
    public static void requestPermissions(Activity host, String rationale, int requestCode, String... perms) {
        host.requestPermissions(perms, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        if (permissions.length == 0) return;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return;
        }
        for (Object receiver : receivers) {
            for (Class<?> c = receiver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    AfterPermissionGranted a = m.getAnnotation(AfterPermissionGranted.class);
                    if (a == null || a.value() != requestCode || m.getParameterTypes().length != 0) continue;
                    try {
                        m.setAccessible(true);
                        m.invoke(receiver);
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException("cannot run " + m.getName(), e);
                    }
                }
            }
        }
    }
}
