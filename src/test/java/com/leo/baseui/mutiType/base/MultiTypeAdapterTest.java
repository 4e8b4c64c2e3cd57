/*
 * Tests how a multi-type list adapter picks a view provider for each row by the item's class: a
 * local registration, providers from a global pool, and the failure for an unregistered class.
 * NameProvider writes its own name into a TextView, so a row's text shows which provider served
 * it. render() imitates RecyclerView's create-then-bind sequence for a single position.
 */
package com.leo.baseui.mutiType.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leo.baseui.mutiType.listFragment.ListAdapter2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiTypeAdapterTest {

    /**
     * Empty marker classes; only their class identity matters for provider lookup.
     */
    static class Local {
    }

    static class Shared {
    }

    static class Unknown {
    }

    static class NameProvider extends ItemViewProvider<Object, RecyclerView.ViewHolder> {
        final String name;

        NameProvider(String name) {
            this.name = name;
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
            ((TextView) holder.itemView).setText(name);
        }
    }

    /** Creates and binds the row at position the way RecyclerView does; returns its text. */
    private static String render(MultiTypeAdapter adapter, int position) {
        ViewGroup parent = new android.widget.FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return ((TextView) holder.itemView).getText().toString();
    }

    @Test
    public void unregisteredClassThrowsProviderNotFound() {
        ListAdapter2 adapter = new ListAdapter2();
        // Footer off, so the rows are exactly the two inserted items.
        adapter.setHasFoot(false);
        adapter.register(Local.class, new NameProvider("local"));
        adapter.insertItem(new Local());
        adapter.insertItem(new Unknown());
        assertEquals("local", render(adapter, 0));
        try {
            // Lookup fails as soon as the row's view type is asked for, before any view is
            // created.
            adapter.getItemViewType(1);
            fail("no provider is registered for Unknown");
        } catch (ProviderNotFoundException expected) {
        }
        // With the footer on, the footer row also needs a Foot provider.
        adapter.setHasFoot(true);
        try {
            // With the footer on, row 2 is the footer after the two items.
            adapter.getItemViewType(2);
            fail("no provider is registered for Foot");
        } catch (ProviderNotFoundException expected) {
        }
    }

    @Test
    public void globalProvidersReachAdapterWithoutOverridingLocalOnes() {
        NameProvider globalShared = new NameProvider("global shared");
        GlobalMultiTypePool.register(Shared.class, globalShared);
        GlobalMultiTypePool.register(Local.class, new NameProvider("global local"));

        ListAdapter2 adapter = new ListAdapter2();
        adapter.setHasFoot(false);
        NameProvider local = new NameProvider("local");
        adapter.register(Local.class, local);
        // The local provider is registered before the pool is applied; the assertions show that
        // the pool adds Shared without replacing the local Local provider.
        adapter.applyGlobalMultiTypePool();
        adapter.insertItem(new Local());
        adapter.insertItem(new Shared());

        // assertSame checks identity, so the adapter must hold the very provider instances that
        // were registered.
        assertSame(globalShared, adapter.getProviderByClass(Shared.class));
        assertSame(local, adapter.getProviderByClass(Local.class));
        assertEquals("local", render(adapter, 0));
        assertEquals("global shared", render(adapter, 1));
    }
}
