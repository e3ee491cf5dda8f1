package net.sourceforge.welnenia;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Finds and presses components of the running windows, always on the event thread. */
final class Gui {

    private Gui() {
    }

    static <T> T onEdt(Supplier<T> s) throws Exception {
        AtomicReference<T> r = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> r.set(s.get()));
        return r.get();
    }

    static void run(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Presses the button later on the event thread; the latch opens when its handler returns. */
    static CountDownLatch press(AbstractButton b) {
        CountDownLatch done = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            b.doClick();
            done.countDown();
        });
        return done;
    }

    static void await(CountDownLatch done) throws Exception {
        assertTrue("handler did not return", done.await(20, TimeUnit.SECONDS));
        run(() -> { });
    }

    /** Presses a button that opens no dialog and waits for its handler. */
    static void click(AbstractButton b) throws Exception {
        await(press(b));
    }

    /** The first component of the type under c (menus included) whose text is text, or any when text is null. */
    static <T extends Component> T find(Container c, Class<T> type, String text) throws Exception {
        for (T t : all(c, type))
            if (text == null || text.equals(textOf(t)))
                return t;
        return null;
    }

    /** Every component of the type under c, menus included, in depth-first order. */
    static <T extends Component> List<T> all(Container c, Class<T> type) throws Exception {
        List<T> out = new ArrayList<>();
        run(() -> collect(c, type, out));
        return out;
    }

    private static <T extends Component> void collect(Component c, Class<T> type, List<T> out) {
        if (type.isInstance(c))
            out.add(type.cast(c));
        Component[] kids = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
                : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (Component k : kids)
            collect(k, type, out);
    }

    private static String textOf(Component c) {
        if (c instanceof AbstractButton)
            return ((AbstractButton) c).getText();
        if (c instanceof JLabel)
            return ((JLabel) c).getText();
        return null;
    }

    /** Waits for a showing window that is of the type or holds a component of it. */
    static Window waitWindow(Class<? extends Component> type) throws Exception {
        for (int i = 0; i < 200; i++) {
            Window w = onEdt(() -> {
                for (Window x : Window.getWindows()) {
                    List<Component> found = new ArrayList<>();
                    collect(x, Component.class, found);
                    found.removeIf(k -> !type.isInstance(k));
                    if (x.isShowing() && !found.isEmpty())
                        return x;
                }
                return null;
            });
            if (w != null)
                return w;
            Thread.sleep(100);
        }
        fail("no window with " + type.getSimpleName());
        return null;
    }
}
