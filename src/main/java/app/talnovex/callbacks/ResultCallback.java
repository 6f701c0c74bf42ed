/*
 * Lets a class observe values through onValueChanged alone, because the default onChanged forwards
 * every observed value to it unchanged.
 */
package app.talnovex.callbacks;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.lifecycle.Observer;

import java.lang.reflect.Field;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public interface ResultCallback extends Observer<Object> {
    void onValueChanged(Object value);

    @Override
    default void onChanged(Object value) {
        onValueChanged(value);
    }
}
