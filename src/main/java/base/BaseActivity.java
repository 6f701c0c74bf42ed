package base;

import androidx.appcompat.app.AppCompatActivity;

/** The AppCompat activity the app's activities extend. */
public abstract class BaseActivity extends AppCompatActivity {
}
