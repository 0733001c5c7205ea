/**
*  A simple class for storing info about a text segment
*/

class NFHistoryTextSegment 
{
  String text;
  Object userData;
  /**
   * The user data comes first and the text second.
   */
  NFHistoryTextSegment(Object o, String t) 
  {
    userData = o;
    text = t;
  }

  NFHistoryTextSegment(String t) 
  {
    userData = null;
    text = t;
  }
}
