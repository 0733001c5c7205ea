import java.util.Observable;

public class NFWindowCB extends Observable {
/*
 *
 *	NOTE : A call should have been done before sendUpdate()
 *		to addObserver()
 */
    // Send a message to have everybody refresh (check) themselves
    public void sendUpdate( Object arg ) {
	 // Without setChanged, notifyObservers sends nothing.
	 setChanged();
	 notifyObservers( arg );
	 clearChanged();
    }
}
