package ir.belvovik.toolkit;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet once in MicroEmulator's headless device, on the test's
 * own class loader, so that tests reach {@link Midlet#instance}.
 */
public final class Emulator {
    public static synchronized Midlet start() throws InterruptedException {
        if (Midlet.instance == null) {
            Headless.main(new String[] { "--usesystemclassloader", "--quiet", "belvovik.golestansadi" });
            for (int i = 0; i < 100 && Midlet.instance == null; i++)
                Thread.sleep(50);
        }
        return Midlet.instance;
    }

    public static Object run(String action) {
        return Midlet.instance.processAction(action)[0];
    }
}
