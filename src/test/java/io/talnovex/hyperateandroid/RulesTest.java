/*
 * Pins behavior of library and helper code the app depends on: NavControllerViewModel's one
 * instance per owner and one ViewModelStore per entry, the data-binding mapper's tag check, and
 * two Kotlin utility functions called from Java. Probe is a bare ViewModel that records when its
 * store clears it, so each test can see which stores were cleared. These tests run on the
 * Robolectric runner alone, with no activity or AppTestBase.
 */
package io.talnovex.hyperateandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.navigation.NavControllerViewModel;

import app.util.ArrayCopyKt;
import app.util.CollectionSizeKt;

import bindings.SettingsItemWithArrowBinding;
import bindings.SettingsItemWithToggleBinding;

import java.util.Arrays;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Public, static and free of constructor arguments, so NewInstanceFactory can create it by
     * reflection.
     */
    public static class Probe extends ViewModel {
        /**
         * Set by onCleared and never reset.
         */
        boolean cleared;

        @Override
        protected void onCleared() {
            cleared = true;
        }
    }

    /**
     * Returns the Probe held by this store, creating one only on the first request.
     */
    private static Probe probeIn(ViewModelStore store) {
        return new ViewModelProvider(store, new ViewModelProvider.NewInstanceFactory()).get(Probe.class);
    }

    @Test
    public void navControllerViewModelKeepsOneInstanceAndOneStorePerEntry() {
        ViewModelStore owner = new ViewModelStore();
        NavControllerViewModel model = NavControllerViewModel.getInstance(owner);
        // The same owner gives the same model, and another store gives another model.
        assertSame(model, NavControllerViewModel.getInstance(owner));
        assertNotSame(model, NavControllerViewModel.getInstance(new ViewModelStore()));
        UUID entry = UUID.randomUUID();
        // One entry id maps to one store, created on first use.
        assertSame(model.getViewModelStore(entry), model.getViewModelStore(entry));
        Probe dropped = probeIn(model.getViewModelStore(entry));
        // Clearing an entry clears its view models and drops its store, so the next lookup yields
        // a new Probe.
        model.clear(entry);
        assertTrue(dropped.cleared);
        assertNotSame(dropped, probeIn(model.getViewModelStore(entry)));
    }

    @Test
    public void clearingTheOwnerClearsEveryStoreAndToStringListsTheKeys() {
        ViewModelStore owner = new ViewModelStore();
        NavControllerViewModel model = NavControllerViewModel.getInstance(owner);
        UUID first = UUID.randomUUID();
        UUID second = UUID.randomUUID();
        Probe one = probeIn(model.getViewModelStore(first));
        Probe two = probeIn(model.getViewModelStore(second));
        String text = model.toString();
        // The keys may appear in either order, so the pattern accepts both.
        assertTrue(text, text.matches("NavControllerViewModel\\{[0-9a-f]+\\} ViewModelStores \\(("
                + first + ", " + second + "|" + second + ", " + first + ")\\)"));
        // Clearing the owner store clears the model, which clears every entry store and empties
        // the key list.
        owner.clear();
        assertTrue(one.cleared && two.cleared);
        assertTrue(model.toString().endsWith("ViewModelStores ()"));
    }

    @Test
    public void dataBinderMapperChecksTheLayoutTag() {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        // A themed context lets the settings row layouts resolve their styled attributes when
        // inflated.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_PulseShare));
        View arrow = inflater.inflate(R.layout.settings_item_with_arrow, null);
        View toggle = inflater.inflate(R.layout.settings_item_with_toggle, null);
        // When the layout id matches the inflated view's tag, the mapper returns that layout's
        // binding class.
        assertTrue(mapper.getDataBinder(null, arrow, R.layout.settings_item_with_arrow) instanceof SettingsItemWithArrowBinding);
        assertTrue(mapper.getDataBinder(null, toggle, R.layout.settings_item_with_toggle) instanceof SettingsItemWithToggleBinding);
        // A view whose tag belongs to another layout is rejected with a message naming the
        // expected layout.
        IllegalArgumentException wrongTag = assertThrows(IllegalArgumentException.class,
                () -> mapper.getDataBinder(null, toggle, R.layout.settings_item_with_arrow));
        assertTrue(wrongTag.getMessage().contains("settings_item_with_arrow"));
        RuntimeException noTag = assertThrows(RuntimeException.class,
                () -> mapper.getDataBinder(null, new View(RuntimeEnvironment.getApplication()), R.layout.settings_item_with_toggle));
        assertEquals("view must have a tag", noTag.getMessage());
        // A layout id the mapper does not know yields null rather than an exception.
        assertNull(mapper.getDataBinder(null, arrow, R.layout.fragment_dashboard));
    }

    @Test
    public void copyIntoFallsBackToDefaultsForEachMaskBit() {
        Integer[] source = {1, 2, 3, 4, 5};
        // The arguments are destination offset 1, start 2, end 4 and a mask; with mask 0,
        // source[2..4), which is {3, 4}, lands at index 1.
        assertArrayEquals(new Integer[] {0, 3, 4, 0}, ArrayCopyKt.copyInto(source, new Integer[] {0, 0, 0, 0}, 1, 2, 4, 0));
        // Mask 2 defaults the destination offset to 0, so {3, 4} lands at index 0.
        assertArrayEquals(new Integer[] {3, 4, 0, 0}, ArrayCopyKt.copyInto(source, new Integer[] {0, 0, 0, 0}, 1, 2, 4, 2));
        // Mask 4 defaults the start to 0; with end 2, it copies {1, 2} to index 1.
        assertArrayEquals(new Integer[] {0, 1, 2, 0}, ArrayCopyKt.copyInto(source, new Integer[] {0, 0, 0, 0}, 1, 2, 2, 4));
        // Mask 8 defaults the end to the source length of 5; start 3 then copies {4, 5} to index
        // 1.
        assertArrayEquals(new Integer[] {0, 4, 5, 0}, ArrayCopyKt.copyInto(source, new Integer[] {0, 0, 0, 0}, 1, 3, 0, 8));
        // Mask 14 is 2 + 4 + 8, so every range argument takes its default and the whole source is
        // copied.
        assertArrayEquals(source, ArrayCopyKt.copyInto(source, new Integer[5], 4, 4, 0, 14));
    }

    @Test
    public void size2CountsCollectionsOnly() {
        // A Collection gives its size.
        assertEquals(3, CollectionSizeKt.size2(Arrays.asList(1, 2, 3)));
        // An Iterable that is not a Collection fails with ClassCastException instead of being
        // counted.
        Iterable<Integer> notACollection = () -> Arrays.asList(1, 2).iterator();
        assertThrows(ClassCastException.class, () -> CollectionSizeKt.size2(notACollection));
    }
}
