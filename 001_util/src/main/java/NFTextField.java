import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

//
// This class (NFTextField) is a subclass
//  of the java.awt.TextField class.  It is a normal TextField
// but with a number of customizable features and some
// enhanced data validation
//
public class NFTextField extends TextField  {
 /**
  * Mode codes accepted by setMode; any other value leaves the mode unchanged.
  */
 public final static int	STRING	 = 0;
 public final static int	INTEGER	 = 1;
 public final static int	FLOAT	 = 2;
 public final static int	MONEY	 = 3;
 public final static char PASSWORDCHAR  = '*';

 // used with make upper case
 private final static boolean KEEP	 = false;
 private final static boolean IGNORE = true;
 private final static boolean DEBUG  = false;

 /**
  * Zero disables the length cap, because every check against maxChars requires it to be positive.
  */
 private int     maxChars         = 20;
 private boolean suppressLeadBlanks = true;
 private boolean makeUpperCase	    = false;
 private boolean numberAutoFormat   = true;
 private boolean negativeAllowed    = true;
 private boolean passwordProtect    = false;
 private int     mode        		= STRING;

 private FontMetrics   fm    = null;
 private StringBuffer  password;
 
 // Construct the NFTextField
 public NFTextField() {
  super();
 }

 // Construct the NFTextField width maxSize
 public NFTextField( int maxSize ) {
  // The same value sets both the visible column count and the character cap.
  super( maxSize );
  this.maxChars = maxSize;
 }

 // Construct the NFTextField width maxSize, and width
 public NFTextField( int size, int maxSize ) {
  super( size );
  this.maxChars = maxSize;
 }


 // Construct the NFTextField width initialValue and maxSize
 public NFTextField( String initialValue, int maxSize ) {
  super( initialValue, maxSize );
  this.maxChars = maxSize;
  // Runs while the mode is still STRING, so only truncation and lead-blank stripping apply here.
  verifyString();
 }

 // Construct the NFTextField width initialValue
 public NFTextField( String initialValue ) {
  super( initialValue );
  verifyString();
 }

 // Construct the NFTextField width initialValue, size and maxSize
 public NFTextField( String initialValue , int size, int maxSize ) {
  super( initialValue, size );
  this.maxChars = maxSize;
  verifyString();
 }

 // Does a bit of formatting on a number.  Basically, does
 // some left zero padding, decimal point formatting and checks
 // for '-' in strange spots.
 //
 public void formatNumber() {
   switch( mode ) {
    case INTEGER:
    case FLOAT:
    case MONEY:
 	 		StringBuffer  t = new StringBuffer( super.getText() );
			StringBuffer  s;
			int			 srcp  = 0, destp = 0, len = t.length(), decPoint = -1;
			boolean		 neg   = false;
			char	 	 c;

         if( len == 0 )
           return;
 	      // The buffer is not pre-filled with the '0' digits dropped below.
 	      s = new StringBuffer( len + 50 );		//Tricky because of commas inserted later
 	      // Rebuilds the digits without '$', ',' or '-', dropping leading zeros. For example,
 	      // "$-001,234.5" becomes "1234.5" with neg set and decPoint 4.
 	      for( ; srcp < len; srcp++ ) {
             c = t.charAt( srcp );
             if( c == '$' || c == ',')			//Skip currency formatting, since we'll be adding it later
                continue;
             if( c == '-' )
             	neg = negativeAllowed;
             else {
                 if( c == '0' && destp == 0 )
                 	continue;
                 if( c == '.' )
                    decPoint = destp;

                 s.append( c );
                 destp++;
             }
 	     }
		// Commas group only the integer part, so counting starts at the decimal point.
		if( decPoint >= 0 )
         	destp = decPoint;
      	// Insert commas
		for( srcp = destp - 3;
				 srcp > 0;
				 srcp -= 3)
			    s.insert( srcp, ',');

         switch( mode ) {
           case INTEGER:
             if( s.length() == 0 ) {
             	s.insert( 0, '0' );
             }

             // Avoids producing "-0".
             if( neg && s.charAt( 0 ) != '0' )
             	s.insert( 0, '-' );

             break;
           case FLOAT:
             if( decPoint >= 0 && s.charAt( s.length() - 1 ) == '.' ) {
                 //You have 1. and you want to get 1.00
                 s.append( "00" );
             }

             if( s.length() == 0 ) {
              	s.insert( 0, '0' );
              	break;
             }

             // Text such as ".5" becomes "0.5".
             if( decPoint == 0 )
             	s.insert( 0, '0' );
             if( neg )
             	s.insert( 0, '-' );

           break;
           case MONEY:
             if( s.length() == 0 ) {
                s.append( "0.00" );
             }
             else if( decPoint < 0 ) {
                s.append( ".00" );
             }
             else if( decPoint == 0 ) {
                // A lone "." becomes "0.00" here.
                if( s.length() == 1 )
                	s.append( "00" );
                s.insert( 0, '0' );    //In case you type . and want to get $0.00
             }
             else if( s.charAt( s.length() - 1 ) == '.' ) {
                s.append( "00" );
             }
             // The sign goes after the '$', so -1234 becomes "$-1,234.00".
             if( neg )
             	s.insert( 0, '-' );
             s.insert( 0, '$' );
           break;
        }

 	      String s2 = s.toString();

            // Text is only reset when formatting changed it.
            if( ! t.toString().equals( s2 ) )
                super.setText( s2 );

       return;
   }
 }

 // Return the string.  If it was a password, this really returns the real,
 // connected string.  Otherwise, just pass it to the inherited
 public String getText() {
  // Filters the field first, so the returned text reflects the current mode and maxChars.
  verifyString();

  if( passwordProtect )
   return password.toString();
  return super.getText();
 }

 //
 // Handle the keyboard event, passing the buck up if
 // neccesary
 //
 public boolean handleEvent( Event event ) {
  boolean result;

  // Key event
  if( event.id == Event.KEY_PRESS ) {
   // For key presses, verifyCharacter returns true to consume (reject) the key. False lets the
   // TextField insert it.
   switch( event.key ) {
    case Event.TAB:
     result       = false;
     break;
    case '\n':
         result   = false;
     break;
    default:
     result = verifyCharacter( event );
    }
  }

  // key release event
  else if( event.id == Event.KEY_RELEASE ) {
   // Every other key release re-filters the whole text. This catches anything the per-key check
   // let through.
   switch( event.key ) {
    case Event.TAB: 
    case '\n':
      result   = false;
     break;

    case Event.BACK_SPACE:
     result = false;
     break;

    default:
     verifyString();
     result = true;
   }
  }

  // The field lost focus
  else if( event.id == Event.LOST_FOCUS ) {
   // Filter first so formatNumber only sees characters valid for the mode.
   verifyString();
   if( numberAutoFormat )
    formatNumber();
   result = true;
  }
  else
   result = false;

  return result;

 }

 // return true if we have suppressing blanks in the front of this
 // field, and this event is a space character
 private boolean leadBlanks( Event event ) {
  if( !suppressLeadBlanks )
   return false;
  // Key code 32 is the space character.
  if( event.key == 32 )
   return true;
  else
   return false;
 }


   // Used for testing this class
   public static void main( String arg[] ) {
    Frame             f = new Frame( "NFTextField Test" );
    Container         c = new Panel();
    NFTextField        t;

    f.setLayout( new BorderLayout() );
    f.add( "Center", c );

    c.add( new Label( "String: " ) );
    c.add( t = new NFTextField( "boom", 10 ) );
    c.add( new Label( "Integer: " ) );
    c.add( t = new NFTextField( "1234", 10 ) );
    t.setMode( INTEGER );
    c.add( new Label( "Float: " ) );
    // This text is set before the mode changes, so it is not reformatted until focus is lost or
    // setText is called.
    c.add( t = new NFTextField( "1,234.56", 10 ) );
    t.setMode( FLOAT );
    c.add( new Label( "Money: " ) );
    c.add( t = new NFTextField( 10 ) );
    t.setMode( MONEY );
    f.resize( 700, 100 );
    f.show();
   }

 // Set whether the user can enter lower case.  If makeUpperCase is false, then
 // people can enter anything they like.
 //
 public void makeUpperCase( boolean makeUpperCase ) {
  this.makeUpperCase = makeUpperCase;
 }

 // Can someone enter a '-' in this field
 //
 public void negativeAllowed( boolean negativeAllowed ) {
  this.negativeAllowed = negativeAllowed;
 }

 // Do we ever do any number formatting
 //
 public void numberAutoFormat( boolean numberAutoFormat ) {
  this.numberAutoFormat = numberAutoFormat;
 }

 // Determine the preffered size of this field.  Basically tries
 // to make it just big enough to hold all of the data.  If it cant'
 // do that, it leaves it alone
 //
 public Dimension preferredSize() {
  Dimension size = super.preferredSize();

  // Font metrics are fetched lazily. getGraphics is null until the component is displayable, and
  // then the superclass size is used.
  if( fm == null ) {
   try {
    Graphics g = getGraphics();
    if( g == null )
     return size;
    fm = g.getFontMetrics( g.getFont() );
    g.dispose();
   }
   catch( InternalError e ) {
    return size;
   }
  }

  switch( mode ) {
   case STRING:
    // Width allows maxChars plus four characters, using 'K' as a wide sample glyph.
    size.width = fm.charWidth( 'K' ) * ( maxChars + 4 );
    break;
   case INTEGER:
   case FLOAT:
   case MONEY:
    size.width = fm.charWidth( 'K' ) * ( maxChars + 4 );;

  }
  return( size );
 }

 // Set the font attributes and get the new font metrics, if possible
 //
 public void setFont( Font f ) {
  try {
   Graphics g = getGraphics();
   // If no Graphics is available yet, the previous metrics stay cached.
   if( g != null ) {
    fm = g.getFontMetrics( f );
    g.dispose();
   }
  }
  catch( InternalError e ) { }
  super.setFont( f );
 }

 // Roughly speaking, the maximum number of characters allowed
 // in a string
 //
 public void setMaxChars( int maxChars ) {
  // Negative values are ignored. Zero removes the cap.
  if( maxChars >= 0 )
   this.maxChars = maxChars;
 }

 // Set the mode ( String, Integer, Float, Money )
 //
 public void setMode( int mode ) {
  switch( mode ) {
   case STRING:
   case INTEGER:
   case FLOAT:
   case MONEY:
    this.mode = mode;
    break;
   default:
    break;
  }
 }

 // Set the password attribute on the string to get entered
 //
 public void setPassword( boolean password ) {
  // Passing false leaves any existing echo character in place.
  if( password )
   this.setEchoCharacter( NFTextField.PASSWORDCHAR );
 }
 
 public void setText( String s ) {
  super.setText( s );

  // Verify before formatting, so formatNumber gets text already filtered for the mode.
  verifyString();

  if( numberAutoFormat )
   formatNumber();
 }

 // Should we allow someone typing a space as the first character in a box
 public void suppressLeadBlanks( boolean suppressLeadBlanks ) {
  this.suppressLeadBlanks = suppressLeadBlanks;
 }

 //Verify each character as it is entered.  Make sure that it is an
 // allowed character for this mode, or that the result string is
 // ok.  This is called through handleEvent()
 //
 private boolean verifyCharacter( Event event ) {
  boolean returnValue;
  String  s = super.getText();
  int	   len = s.length();
  char	   c = (char)event.key;

  // If we are deleting something, then do it
  if( (char)event.key == '\b' ) {
   if( passwordProtect && password.length() > 0 )
    password.setLength( password.length() - 1 );
   return false;
  }

  int start = getSelectionStart();
  int end	= getSelectionEnd();
  String selected;

  if( start == end )
   selected = "";
  else
   selected = s.substring( start, end );

  // is our new string going to be too big?
  if( maxChars > 0 && len >= maxChars && start == end ) {
   return true;
  }

  // Are we supressing lead blanks??
  if( c == ' ' && suppressLeadBlanks && start == 0 ) {
   return true;
  }


  // Where is the first decimal point, if any?
  int decimalPoint;
  // If the selection holds the '.', typing replaces it, so the field is treated as having no
  // decimal point.
  if( selected.indexOf( "." ) < 0 )
   decimalPoint = s.indexOf( "." );
  else
   decimalPoint = -1;

  switch( mode ) {
   case STRING:
    if( makeUpperCase )
     event.key = Character.toUpperCase( (char)event.key );
    returnValue = false;
    break;
   case MONEY:
    // . $ , are only allowed characters
    if( !Character.isDigit( c )	    &&
           ( c != '$' || ( start != 0 && s.charAt( start - 1 ) != '-' ) ) &&
        ( c != '.' || decimalPoint >= 0 )	&&
           !( c == ',' &&
              start > 0			    &&
              s.charAt( start -1 ) != '-'	&&
              s.charAt( start -1 ) != '$'	&&
              ( decimalPoint < 0 || start < decimalPoint )	   ) &&
           !( c == '-' && negativeAllowed && (start == 0 || s.charAt( start - 1 ) == '$') )
          )

     returnValue = true;
    else
     returnValue = false;
    break;
   case INTEGER:
    // . $ , are only allowed characters
    if( !Character.isDigit( c )	    &&
      !( c ==',' &&
         ( start > 0			 &&
           s.charAt( start -1 ) != '-'		 &&
           s.charAt( start -1 ) != ','		 ) ) &&
             !(  c == '-' && negativeAllowed && start == 0 )
          )

     returnValue = true;
    else
     returnValue = false;
    break;
   case FLOAT:
    // . $ , are only allowed characters
    if( !Character.isDigit( c )	    &&
        !( c == '.' && decimalPoint < 0			  )	&&
        !( c == ',' &&
              start > 0				&&
              s.charAt( start -1 ) != '-'		&&
              s.charAt( start -1 ) != ','		&&
              ( decimalPoint < 0 || start < decimalPoint )   ) &&
              !( c == '-' && negativeAllowed && start == 0 )
       )
     returnValue = true;
    else
     returnValue = false;
    break;
   default:
    returnValue = true;
  }

  // Records the real character, then puts PASSWORDCHAR in its place so only the mask is shown.
  if( !returnValue && passwordProtect ) {
   password.append( (char)event.key );
   event.key = PASSWORDCHAR;
  }
  return returnValue;
 }

 //Verify a string as it is entered.  Truncate it and remove bad character
 //	if necessary
 //
 private void verifyString() {
   StringBuffer  t = new StringBuffer( super.getText() );
   StringBuffer  s = new StringBuffer( t.length() );
   int		  i = 0, j = 0, len = t.length(), decPoint = -1;
   boolean	          modified = false;
   char		  c, endc = '0';
   int		  selectionStart = getSelectionStart();

   // In STRING mode, text beyond maxChars is cut off before any filtering. Numeric text is not
   // cut, since formatting may lengthen it and cutting would change the number.
   if( mode == STRING && maxChars > 0 && len > maxChars ) {
    modified = true;
    len = maxChars;
   }

   for( ; i < len; i++ ) {
     c = t.charAt( i );
     // A space is "leading" while nothing has been kept yet (j == 0), so a run of leading spaces
     // is all removed.
     if( c ==' ' && suppressLeadBlanks && j == 0 )
      	modified = true;
     else {
       boolean isdigit = Character.isDigit( c );
       switch( mode ) {
         case STRING:
        	if( makeUpperCase && Character.isLowerCase( c ) ) {
         	 c = Character.toUpperCase( c );
         	 modified = true;
        	}
            break;

         case INTEGER:
          if( !isdigit && !( c ==',' && j > 0 && endc != '-') &&
                    !( c == '-' && negativeAllowed && j==0 )
            ){
            modified = true;
            continue;
          }
          break;

         case FLOAT:
          if( !isdigit && !(c == '.' && decPoint < 0) &&
                    !(c == ',' && decPoint < 0 && j > 0 && endc != '-') &&
                    !( c == '-' && negativeAllowed && j==0 )
            ) {
         	modified = true;
         	continue;
          }
          break;

         case MONEY:
          if( !isdigit && !(c == '.' && decPoint < 0) &&
                    !(c == ',' && decPoint < 0 && j > 0 &&
                           (endc != '-' && endc != '$')) &&
                    !( c == '$' && j==0) &&
                    !( c == '-' && negativeAllowed && ( j==0 || endc == '$' ) )
            ){
         	modified = true;
         	continue;
          }
          break;

         default:
          break;
       }
     if( c=='.' )
      decPoint = j;
     s.append( c );
     // endc is the last kept character, used to judge where ',', '-' and '$' may follow.
     endc = c;
     j++;
     }
   }

   // setText is only called when something was removed or changed.
   if( modified ) {
    super.setText( s.toString() );
   }
 }

}
