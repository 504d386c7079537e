/*
 * Drives the MIDlet lifecycle around one shared StreamReader. The first start creates and
 * initialises it, and every start shows it on the display. Destruction shuts it down, raises
 * exitRequested and waits one second before notifyDestroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet {

    public static Midlet Instancia = null;
    private static StreamReader jogoPrincipal = null;

    public Midlet() {
        Instancia = this;
    }

    public void startApp() {
        // A resume after pauseApp finds the instance already built, so init is not run again.
        if (jogoPrincipal == null) {
            jogoPrincipal = new StreamReader();
            jogoPrincipal.init();
        }

        Display.getDisplay(Instancia).setCurrent(jogoPrincipal);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean fim) {

        if (jogoPrincipal != null) {
            StreamReader.shutdown();
            StreamReader.exitRequested = true;
            jogoPrincipal = null;

            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ex) {
            }
        }

        notifyDestroyed();
    }
}
