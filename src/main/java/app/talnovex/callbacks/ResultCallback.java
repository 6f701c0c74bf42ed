package app.talnovex.callbacks;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.u_2;

import c0.Binding;

import java.lang.reflect.Field;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Set;

import n6.ApiResponse;

import org.json.JSONObject;

import w4.Entry;

/**
 * Shared callback contract for many unrelated features. The listeners in this package only use
 * onValueChanged, and each one expects its own value type there.
 */
public interface ResultCallback {
    String getName();
    void onStart();
    void onStop();
    Set getDevices();
    int getState();
    void start();
    boolean isEnabled();
    void stop();
    void connect(String endpoint, int port, Entry entry, ResultCallback callback);
    Binding getBinding();
    void onError(Exception exception);
    boolean isReady();
    void onPause();
    void onResume();
    void showMessage(int title, String message);
    void onViewAttached(View view);
    Object resolve(u_2 fragment);
    float measureHeight(RectF bounds);
    void bindTo(Entry view);
    void clear();
    void reset();
    void onLoading();
    void setListener(f1.Listener listener);
    String getTitle();
    String getSubtitle2();
    void bindItem(Entry context);
    Object convertValue(Object input);
    Integer getSessionCount();
    void sendRequest(n6.ApiCall request, ApiResponse callback);
    Object getData();
    void onFailure(n6.ApiCall request, Throwable exception);
    void setProgress(int plan);
    void onResult(Object result);
    String describeField(Field field);
    void setTimestamp(Long at);
    Long getTimestamp();
    Object decode(r2.Message message);
    /**
     * The runtime type of value depends on the source. It is a Boolean for session and connection
     * state, an Integer for a heart-rate reading and a String for the link suffix.
     */
    void onValueChanged(Object value);
    void refresh();
    void setAdapter(c2.Adapter adapter);
    void handle(Entry entry);
    void setTags(Set tags);
    List getItems();
    void setItems(List items);
    void dismiss();
    Object getValue();
    void setLabel(String title);
    void updateList(List body);
    boolean isConnected();
    X509Certificate validateCertificate(X509Certificate report);
    ListView getListView();
    void parseJson(JSONObject json, ResultCallback callback);
    void restoreState(Bundle state);
    List filterItems(String query, List items);
}
