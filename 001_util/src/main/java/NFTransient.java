import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.Observer;

/**
 * Frame that wraps a caller's panel above an OK/Apply/Cancel row. Observers are told which button
 * was pressed.
 */
public class NFTransient extends Frame { 
    private	Label	    label	    = null;
    private	Button		ok			= null;
    private	Button		cancel		= null;
    private	Button		apply		= null;
    private	String		okString	= "OK";
    private	String		cancelString= "Cancel";
    private	String		applyString	= "Apply";
    private	String		title		= "Transient";
	/**
	 * Pressed-button code: 1 OK, 2 Apply, 3 Cancel. It starts as 1 before any press.
	 */
	private int			which		= 1;
	
    private	Observer	observer	= null;
	private NFWindowCB  wcb			= null;
	private	Panel		panel   	= null;

	private Object		userData	= null;
	private GridLayout	gl;
	private Panel		buttonPanel;
	private Panel		flowPanel;
  
    public NFTransient( Observer observer, Panel p ) {
		
		this.observer	= observer;
		this.panel		= p;
		wcb				= new NFWindowCB();

		// Observers must be registered before sendUpdate, or button presses notify nobody.
		wcb.addObserver( observer );

		setLayout( new BorderLayout() );
		// A single row with a 5-pixel gap; button width follows the widest label.
		gl 				= new GridLayout( 1, 3, 5, 5 );
		buttonPanel		= new Panel();
		flowPanel		= new Panel();
		buttonPanel.setLayout( gl );

		ok				= new Button( okString ); 		// Create Buttons
		cancel			= new Button( cancelString );
		apply			= new Button( applyString );
		buttonPanel.add( ok );	 					// Add Buttons to panel
		buttonPanel.add( apply ); 
		buttonPanel.add( cancel );
		flowPanel.add( buttonPanel );

		this.add( "Center", panel );					// Add panel to center of frame
		this.add( "South", flowPanel ); 

	    this.setTitle( title );
    }

      // Handle the events for the buttons
    public boolean action( Event e, Object arg ) {
	  if( e.id == Event.ACTION_EVENT ) {
        // Buttons not in this frame go to the superclass. The three known ones record which before
        // notifying, so observers can read getWhich.
        if( e.target == ok ) 
	 	  which = 1;
	  else if( e.target == apply ) 
	      which = 2;
	  else if( e.target == cancel ) 
	      which = 3;
	  else
	      return super.action( e, arg );

	  // Passes this frame, so observers can call getWhich and getUserData.
	  wcb.sendUpdate( this );

	  return( true );
	  }
	  return( false );
    }

	    
	// Control whether the apply button is enabled or disabled
	public void applyEnable( boolean value ) {
		apply.enable( value );	
	}

	    
	// Control whether the cancel button is enabled or disabled
	public void cancelEnable( boolean value ) {
		cancel.enable( value );	
	}

	// Return the inner panel
	public Panel getPanel() {
	 return( panel );
	}
    
	// Get the window's title.
    public String getTitle() {
		return( title );
    }

	// Return the user data, if any was set
	public Object getUserData() {
	 return( userData );
	}

	// Returned the button that was pressed
    public int getWhich() {
		return( which );
    }
	    
	// Pop down the window without disposing of it
    public void hide() {
	 super.hide();
    }

	    
	// Control whether the OK button is enabled or disabled
	public void okEnable( boolean value ) {
		ok.enable( value );	
	}

	// Set the Apply string
	public void setApplyString( String applyString ) {
		this.applyString = applyString;
		apply.setLabel( applyString );
		// Re-lays out both panels so the button resizes to the new label.
		buttonPanel.layout();
		flowPanel.layout();
	}

	// Set the Cancel string
	public void setCancelString( String cancelString ) {
		this.cancelString = cancelString;
		cancel.setLabel( cancelString );
		buttonPanel.layout();
		flowPanel.layout();
	}

	// Set the the background and foreground color in the transient
    public void setColors( Color bg, Color fg ) {
	 // Only the panels are colored; the buttons keep their own colors.
	 panel.setBackground( bg );
	 buttonPanel.setBackground( bg );
	 flowPanel.setBackground( bg );
	 panel.setForeground( fg );
	 buttonPanel.setForeground( fg );
	 flowPanel.setForeground( fg );
    }

	    
	// Set the fonts in all the buttons
    public void setFonts( Font f ) {
	 apply.setFont( f );
	 ok.setFont( f );
	 cancel.setFont( f );
    }

	// Set the OK String
	public void setOKString( String okString ) {
        this.okString = okString;
        ok.setLabel( okString );
		buttonPanel.layout();
		flowPanel.layout();
	}
	
	// Set the window's title
    public void setTitle( String title ) {
		this.title = title;
		super.setTitle( title );
    }

/*
 *	Save some user specific data for later
 */
	public void setUserData( Object data ) {
	 userData = data;
	}

	    
	// Pop up the window after it was initially insvisible
    public void show() {
	 // Packs on every show so the size reflects label and button changes.
	 pack();
	 super.show();
    }

	// Control whether the Apply button is shown or not.  Only make it disappear
	// if necessary
	public void showApplyButton( boolean value ) {
		if( value ) {
			apply.show();
			// Re-adding appends the button, so after a hide and show it sits at the end of the
			// row.
			buttonPanel.add( apply );
		}
		else {
			apply.hide();
			buttonPanel.remove( apply );
		}
		// The grid recomputes its columns from the buttons remaining.
		buttonPanel.layout();
		//	Always validate, just in case the window is already up
		validate();
	}

	// Control whether the Cancel button is hidden or not.  Only make it disappear
	// if necessary
	public void showCancelButton( boolean value ) {
		if( value == true ) {
			cancel.show();
			buttonPanel.add( cancel );
		}
		else {
			cancel.hide();
			buttonPanel.remove( cancel );
		}
		buttonPanel.layout();
	}

	// Control whether the OK button is shown or not.  Only make it disappear
	// if necessary
	public void showOKButton( boolean value ) {
		if( value ) {
			ok.show();
			buttonPanel.add( ok );
		}
		else {
			ok.hide();
			buttonPanel.remove( ok );
		}
		buttonPanel.layout();
	}
	
	
}
