import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Observable;
import java.util.Observer;

// Display utility for JDBC scrollable result sets
class ScrollResults extends Panel implements Observer {
	// Status of the view
	private final static int POSITION_ON_ROW = 1;
	private final static int POSITION_BEFORE = 2;
	private final static int POSITION_AFTER = 4;
	private final static int POSITION_UNKNOWN = 8;
	private int position = POSITION_BEFORE;
	// Default number of rows in the window
	private int scrollSize = 10;
	// List of rows on display
	private RecordList rowsList;
	// Labels
	private java.awt.Label liLabel = new Label("Rows", Label.LEFT);
	private java.awt.Label crLabel = new Label("Current Row:", Label.RIGHT);
	private java.awt.Label cvLabel = new Label("     ", Label.LEFT);
	// Global stuff
	private JDBCConfig config = null;
	private JDBCGlobal global = null;
	private JDBCResults parent = null;
	private NFTransient topLevel = null;
	private ResultSet results;
	private ResultSetMetaData rsmd;
	private int numCols;
	private NFHistoryText outputText;
	private NFHistoryText codeText;
	private NFWindowCB wcb = null;
	// Did we run out of data?
	private boolean outOfData = false;
	// Colors
	private Color panelBG;
	private Color textFG;
	private Color panelFG;
	private Color textBG;
	// Window title
	private static String SCROLLRES = "Scroll Result Set";
	// AWT objects
	private Panel buttonPanel = new Panel();
	private Button beforeBtn = null;
	private Button firstBtn = null;
	private Button prevBtn = null;
	private Button nextBtn = null;
	private Button lastBtn = null;
	private Button afterBtn = null;
	private Button absoluteBtn = null;
	private Button relativeBtn = null;
	private NFTextField goValue = new NFTextField("1", 6);
	private Panel scrollPanel = new Panel();

	ScrollResults(ResultSet results, JDBCGlobal global, JDBCResults parent) {

		// Set up the table panel and the instance variables ...
		this.results = results;
		outputText = global.getOutputText();
		codeText = global.getOutputText();
		this.config = global.getConfig();
		this.global = global;
		this.parent = parent;

		// Look for a highlight setting for the panel border
		if (config.getString("HighlightBorder").equals("YES")) { // Highlight
			// border?
			panelBG = config.getColor("ConnectionColor"); // Yes, do it
		} else { // No, use normal background
			panelBG = config.getColor("Background");
		}

		// Panel foreground
		panelFG = config.getColor("Foreground");

		// Look for a highlight text setting
		if (config.getString("HighlightText").equals("YES")) {
			textFG = config.getColor("ConnectionColor");
		} else {
			textFG = config.getColor("TextColor");
		}

		// Text screen background color
		textBG = config.getColor("TextBackground");

		// Create the top level window
		topLevel = new NFTransient(this, this);
		topLevel.setColors(panelBG, panelFG);
		topLevel.setFonts(config.getFont("ButtonFont"));
		// update() compares against this same title to recognise this window.
		topLevel.setTitle(SCROLLRES);
		topLevel.setUserData(this);
		topLevel.setApplyString("Close");
		topLevel.showCancelButton(false);
		topLevel.showOKButton(false);

		// Set the default number of rows
		int integer = config.getInteger("ScrollSize");
		// -1 means no ScrollSize setting, so the default of 10 is kept.
		if (integer != -1) {
			scrollSize = integer;
		}

		// Make a list
		rowsList = new RecordList(scrollSize);

		// Put together the Panel
		buildPanel();

		// Set up the table column names etc.
		initializeList();

		// Set updating frame
		wcb = new NFWindowCB();
		// parent receives the update sent from action() when Next runs out of rows.
		wcb.addObserver(parent);

	}

	void ScrollResults_LostFocus(FocusEvent event) {
	}

	// Absolute positioning
	public void absolute() {

		// Get the argument
		int i = 0;
		try {
			i = Integer.parseInt(goValue.getText());
			// Call the appropriate method
			try {
				parent.absolute(i);
				// addRow runs only when the move succeeds. On failure, position keeps its previous
				// value and refreshView sets the buttons from that stale state.
				addRow("abs(" + i + ")");
			} catch (SQLException e) { // JDBC method failed
				rowsList.addMessage("abs: *** generated an SQLException ***");
				global.doFailure("absolute()", e);
			} catch (Exception e) { // Something else went wrong
				rowsList.addMessage("abs: *** generated an unexpected Exception ***");
				global.doGeneralFailure("absolute()", e);
			} catch (java.lang.NoSuchMethodError e) {
				rowsList.addMessage("abs: *** NoSuchMethodError => VM not JDBC20 compliant ***");
				global.doGeneralError("absolute()", e);
			}
		} catch (NumberFormatException n) {
			rowsList.addMessage("abs(###): *** ### is not an integer !! ***");
		}

		// Refresh the view
		refreshView();
	}

	// Handle all the actions for the panel
	public boolean action(Event evt, Object arg) {

		boolean rs = true;

		// Action events
		if (evt.target == beforeBtn) { // beforeBtn
			beforeFirst();
		} else if (evt.target == firstBtn) { // firstBtn
			first();
		} else if (evt.target == prevBtn) { // prevBtn
			previous();
		} else if (evt.target == nextBtn) { // nextBtn
			rs = nextRow();
		} else if (evt.target == lastBtn) { // lastBtn
			last();
		} else if (evt.target == afterBtn) { // afterBtn
			afterLast();
		} else if (evt.target == absoluteBtn) { // absoluteBtn
			absolute();
		} else if (evt.target == relativeBtn) { // relativeBtn
			relative();
		}

		// If next ran out of rows
		if (!rs) {
			outOfData = true; // Remember this
			// parent was registered as the observer of wcb in the constructor, so this notifies
			// the result set window.
			wcb.sendUpdate(this); // Signal the result set window
		}

		// The event is always passed on to the default handling as well, whatever was done above.
		return super.action(evt, arg);
	}

	// row printing routine
	public void addRow(String text) {

		// Make up the current row local values
		String todo = "";
		// Slot 0 holds the operation text and slots 1..numCols hold column values, using JDBC's
		// 1-based column numbers. This matches the OPERATION header added first in initializeList.
		// With 3 columns the array has 4 entries.
		String values[] = new String[numCols + 1]; // Values to display
		int currRow = parent.getRow(); // Value for label

		values[0] = text + ":" + currRow;
		// getRow() returns 0 whenever the cursor is not on a row, so isBefore/isAfter decide which
		// off-row state to record.
		if (currRow == 0) { // Not positioned at a row

			todo = new String();

			// Get position status from parent
			if (parent.isBefore()) { // Have we walked off the beginning
				position = POSITION_BEFORE;
				rowsList.addMessage(text + ": *** Positioned before first row ***");
			} else if (parent.isAfter()) { // Or the end
				position = POSITION_AFTER;
				rowsList.addMessage(text + ": *** Positioned after last row ***");
			} else {
				position = POSITION_UNKNOWN;
				rowsList.addMessage(text + ": *** Position unknown (probably a forward only resultset) ***");
			}

		} else { // A row number returned

			// Ok, make up values for the display
			position = POSITION_ON_ROW;

			// A deleted row still logs values[0], so the operation and row number stay visible,
			// e.g. "next:5  *** row deleted ***".
			if (!parent.rowDeleted()) { // Is the row deleted ?
				// Inclusive bound, because JDBC columns run from 1 to numCols.
				for (int i = 1; i <= numCols; i++) {
					values[i] = getCell(i);
				}
				// Display it
				rowsList.addRecord(values);
			} else {
				rowsList.addMessage(values[0] + "  *** row deleted ***");
			}

		}
	}

	public void afterLast() {
		try {
			parent.afterLast();
			addRow("afterLast");
		} catch (SQLException e) { // JDBC method failed
			rowsList.addMessage("after: *** generated an SQLException ***");
			global.doFailure("afterLast()", e);
		} catch (Exception e) { // Something else went wrong
			rowsList.addMessage("after: *** generated an unexpected Exception ***");
			global.doGeneralFailure("afterLast()", e);
		} catch (java.lang.NoSuchMethodError e) {
			rowsList.addMessage("after: *** NoSuchMethodError => VM not JDBC20 compliant ***");
			global.doGeneralError("afterLast()", e);
		}
		refreshView();
	}

	public void beforeFirst() {
		try {
			parent.beforeFirst();
			addRow("before");
		} catch (SQLException e) { // JDBC method failed
			rowsList.addMessage("before: *** generated an SQLException ***");
			global.doFailure("beforeFirst()", e);
		} catch (Exception e) { // Something else went wrong
			rowsList.addMessage("before: *** generated an unexpected Exception ***");
			global.doGeneralFailure("beforeFirst()", e);
		} catch (java.lang.NoSuchMethodError e) {
			rowsList.addMessage("before: *** NoSuchMethodError => VM not JDBC20 compliant ***");
			global.doGeneralError("beforeFirst()", e);
		}
		refreshView();
	}

	// Put together the panel and all its subpanels
	private void buildPanel() {

		// -------------------
		// Table display panel
		// -------------------

		// Layout objects
		GridBagLayout sgbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		Insets il = new Insets(5, 5, 5, 5);

		// Set up attributes for random objects
		liLabel.setFont(config.getFont("TextFont"));
		setBackground(panelBG);
		setForeground(panelFG);
		setFont(config.getFont("LabelFont"));
		rowsList.setBackground(textBG);
		rowsList.setForeground(textFG);
		rowsList.setFont(config.getFont("TextFont"));
		cvLabel.setFont(config.getFont("TextFont"));
		goValue.setBackground(textBG);
		goValue.setForeground(textFG);
		goValue.setMode(NFTextField.INTEGER);
		goValue.setFont(config.getFont("TextFont"));

		// Do the panel and all its objects
		scrollPanel.setLayout(sgbl);

		// We need to plant the label first
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(0, 0, 0, 0);
		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the label spans the whole row.
		gbc.gridwidth = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.ipadx = 0;
		gbc.ipady = 0;
		sgbl.setConstraints(liLabel, gbc);
		scrollPanel.add(liLabel);

		// We need the List object under the label and expandable
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(0, 5, 0, 5);
		gbc.gridy++;
		gbc.weightx = 1;
		// Only the list takes extra space; the other rows have zero weights and keep their
		// preferred height.
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		sgbl.setConstraints(rowsList, gbc);
		scrollPanel.add(rowsList);

		// Current row label
		gbc.gridy++;
		gbc.insets = il;
		gbc.gridx = 0;
		// Width 1 lets crLabel and cvLabel share the row at gridx 0 and 1.
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		sgbl.setConstraints(crLabel, gbc);
		scrollPanel.add(crLabel);
		gbc.gridx = 1;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.WEST;
		sgbl.setConstraints(cvLabel, gbc);
		scrollPanel.add(cvLabel);

		// Lay down the BorderLayout for the window
		setLayout(new BorderLayout());

		// Put the scroll panel in the center of the window
		add("Center", scrollPanel);

		Font font;
		font = config.getFont("ButtonFont");

		// Go panel ....
		absoluteBtn = new Button("Absolute");
		relativeBtn = new Button("Relative");
		java.awt.Panel goPanel = new Panel();
		goPanel.setLayout(new GridLayout(1, 3, 5, 5));
		goPanel.add(absoluteBtn);
		goPanel.add(goValue);
		goPanel.add(relativeBtn);
		absoluteBtn.setFont(font);
		relativeBtn.setFont(font);
		// Wrapping the GridLayout panel in a default FlowLayout panel keeps the buttons at their
		// preferred size instead of stretching them across the window.
		java.awt.Panel goLayout = new Panel();
		goLayout.add(goPanel);

		// The button controls ...
		beforeBtn = new Button("Before");
		firstBtn = new Button("First");
		prevBtn = new Button("Prev");
		nextBtn = new Button("Next");
		lastBtn = new Button("Last");
		afterBtn = new Button("After");

		// The button layout
		buttonPanel.setLayout(new GridLayout(1, 6, 5, 5));
		buttonPanel.add(beforeBtn);
		buttonPanel.add(firstBtn);
		buttonPanel.add(prevBtn);
		buttonPanel.add(nextBtn);
		buttonPanel.add(lastBtn);
		buttonPanel.add(afterBtn);
		beforeBtn.setFont(font);
		firstBtn.setFont(font);
		prevBtn.setFont(font);
		nextBtn.setFont(font);
		lastBtn.setFont(font);
		afterBtn.setFont(font);

		java.awt.Panel buttonLayout = new Panel();
		// Same wrapping as goLayout, so the six buttons keep their preferred width.
		buttonLayout.add(buttonPanel);

		// Now, vertically lay out goLayout and buttonLayout
		java.awt.Panel pl = new Panel();
		pl.setLayout(new GridLayout(2, 1, 5, 5));
		pl.add(goLayout);
		pl.add(buttonLayout);

		// Main control panel is on southern edge of window
		add("South", pl);

		// Initial button states
		beforeBtn.enable(true);
		firstBtn.enable(true);
		prevBtn.enable(false);
		nextBtn.enable(true);
		lastBtn.enable(true);
		afterBtn.enable(true);

		absoluteBtn.enable(true);
		// Relative is enabled only when positioned on a row; refreshView keeps that rule.
		relativeBtn.enable(false);

		// Buttons over on the parent GUI
		topLevel.okEnable(false);

		// ----------------------------------------------------

	}

	public void first() {
		try {
			parent.first();
			addRow("first");
		} catch (SQLException e) { // JDBC method failed
			rowsList.addMessage("first: *** generated an SQLException ***");
			global.doFailure("first()", e);
		} catch (Exception e) { // Something else went wrong
			rowsList.addMessage("first: *** generated an unexpected Exception ***");
			global.doGeneralFailure("first()", e);
		} catch (java.lang.NoSuchMethodError e) {
			rowsList.addMessage("first: *** NoSuchMethodError => VM not JDBC20 compliant ***");
			global.doGeneralError("first()", e);
		}
		refreshView();
	}

	// Get the object at a specific column in the current row
	public String getCell(int col) {
		try {
			String value = "";
			int row = rowsList.countItems() - 1; // Last row number on screen

			// Get the cell's value
			value = JDBCResults.getString(results, col, null, global);
			if (value == null) {
				// Null values are shown as the text "null"
				value = "null";
			}

			// Redo the layout
			scrollPanel.layout();
			layout();
			return value;

		} catch (Exception e) { // oops
			// Any failure yields an empty cell rather than aborting, so addRow still adds a full
			// record.
			System.out.println("selectCell: Improperly formatted list! " + e);
			return "";
		}

	}

	public void hide() {
		super.hide();
		// Hiding the panel alone would leave the top-level window open.
		topLevel.hide();
	}

	// Initialize the table display
	private void initializeList() {
		try {
			rsmd = results.getMetaData();
			numCols = rsmd.getColumnCount();
			StringBuffer sb = new StringBuffer();

			// Clear the table display
			rowsList.clear();

			// Add the operation column header
			rowsList.addColumn("OPERATION", true, 12);

			// Add the rest of the columns ...
			for (int i = 1; i <= numCols; i++) {

				// Integer columns are flagged false, all others true
				int colType = rsmd.getColumnType(i);
				// Only the four integer types are flagged false; DECIMAL, NUMERIC and floating
				// types stay true.
				boolean notInteger = true;
				switch (colType) {
					case java.sql.Types.TINYINT:
					case java.sql.Types.SMALLINT:
					case java.sql.Types.INTEGER:
					case java.sql.Types.BIGINT: {
						notInteger = false;
						break;
					}
				}

				// Now add the column header
				rowsList.addColumn(rsmd.getColumnLabel(i), notInteger, rsmd.getColumnDisplaySize(i));
			}

			// Set up the columns and headers
			rowsList.initialize();

		} catch (Exception e) {
			// If the failure comes before getColumnCount(), numCols stays 0 and addRow records
			// only the operation column.
			outputText.appendText("Can't get column names!");
		}
	}

	public void last() {
		try {
			parent.last();
			addRow("last");
		} catch (SQLException e) { // JDBC method failed
			rowsList.addMessage("last: *** generated an SQLException ***");
			global.doFailure("last()", e);
		} catch (Exception e) { // Something else went wrong
			rowsList.addMessage("last: *** generated an unexpected Exception ***");
			global.doGeneralFailure("last()", e);
		} catch (java.lang.NoSuchMethodError e) {
			rowsList.addMessage("last: *** NoSuchMethodError => VM not JDBC20 compliant ***");
			global.doGeneralError("last()", e);
		}
		refreshView();
	}

	// Move to the next row; returns the result of the parent's next()
	public boolean nextRow() {
		boolean rs = false;

		try {
			rs = parent.next();
			addRow("next");
		} catch (SQLException e) { // JDBC method failed
			rowsList.addMessage("next: *** generated an SQLException ***");
			global.doFailure("next()", e);
		} catch (Exception e) { // Something else went wrong
			rowsList.addMessage("next: *** generated an unexpected Exception ***");
			global.doGeneralFailure("next()", e);
		}

		refreshView();

		return rs;
	}

	public void previous() {
		try {
			parent.previous();
			addRow("previous");
		} catch (SQLException e) { // JDBC method failed
			rowsList.addMessage("previous: *** generated an SQLException ***");
			global.doFailure("previous()", e);
		} catch (Exception e) { // Something else went wrong
			rowsList.addMessage("previous: *** generated an unexpected Exception ***");
			global.doGeneralFailure("previous()", e);
		} catch (java.lang.NoSuchMethodError e) {
			rowsList.addMessage("previous: *** NoSuchMethodError => VM not JDBC20 compliant ***");
			global.doGeneralError("previous()", e);
		}
		refreshView();
	}

	private void refreshView() {

		// Current position
		int currPos = parent.getRow();

		// Update button panel ....
		if (position == POSITION_BEFORE) {
			topLevel.okEnable(false);
			prevBtn.enable(false);
			nextBtn.enable(true);
			relativeBtn.enable(false);

		} else if (position == POSITION_AFTER) {
			topLevel.okEnable(false);
			prevBtn.enable(true);
			nextBtn.enable(false);
			relativeBtn.enable(false);

		} else if (position == POSITION_ON_ROW) {
			topLevel.okEnable(true);
			prevBtn.enable(true);
			nextBtn.enable(true);
			relativeBtn.enable(true);

		} else {
			// POSITION_UNKNOWN lands here, leaving both Prev and Next usable because the cursor's
			// side is not known.
			topLevel.okEnable(false);
			prevBtn.enable(true);
			nextBtn.enable(true);
			relativeBtn.enable(false);
		}

		// Position in results set ....
		cvLabel.setText(String.valueOf(currPos));

		// Redo the layout
		scrollPanel.layout();
		layout();

	}

	// Relative positioning
	public void relative() {

		// Get the argument
		int i = 0;
		try {
			i = Integer.parseInt(goValue.getText());
			// Call the appropriate method
			try {
				parent.relative(i);
				addRow("rel(" + i + ")");
			} catch (SQLException e) { // JDBC method failed
				rowsList.addMessage("rel: *** generated an SQLException ***");
				global.doFailure("relative()", e);
			} catch (Exception e) { // Something else went wrong
				rowsList.addMessage("rel: *** generated an unexpected Exception ***");
				global.doGeneralFailure("relative()", e);
			} catch (java.lang.NoSuchMethodError e) {
				rowsList.addMessage("rel: *** NoSuchMethodError => VM not JDBC20 compliant ***");
				global.doGeneralError("relative()", e);
			}
		} catch (NumberFormatException n) {
			rowsList.addMessage("rel(###): *** ### is not an integer !! ***");
		}

		// Refresh the view
		refreshView();
	}

	// Load the initial rows before displaying
	private void resetRows() {

		rowsList.removeRecords();

		// The list is cleared and only the current position is recorded, so each show starts from
		// the cursor's present row rather than earlier history.
		addRow("getRow");

	}

	public void show() {

		// Reload the rows
		resetRows();

		// Refesh the view
		refreshView();

		super.show();

		// Show the parent GUI
		topLevel.show();

	}

	// Modify the state variables from the parent window
	public void update(Observable o, Object arg) {

		// Matching is by exact class name, so a subclass of NFWindowCB or NFTransient is not
		// recognised. A null arg would throw here.
		if (o.getClass().getName().equals("NFWindowCB") && arg.getClass().getName().equals("NFTransient")) {

			NFTransient iconObj = (NFTransient) arg;
			// The title doubles as this window's identity, so SCROLLRES must stay unique among
			// NFTransient windows observed here.
			if (iconObj.getTitle().equals(SCROLLRES) && iconObj.getWhich() == 2) { // It is us

				// Hide the window
				iconObj.hide();
			}
		}

	}

	static class SymFocus extends FocusAdapter {
		private final ScrollResults adaptee;

		SymFocus(ScrollResults adaptee) {
			this.adaptee = adaptee;
		}

		public void focusLost(FocusEvent event) {
			Object object = event.getSource();
			// Forwards only focus losses whose source is this panel.
			if (object == adaptee)
				adaptee.ScrollResults_LostFocus(event);
		}
	}
}
