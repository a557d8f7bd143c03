/**
 * Texts of the program.
 */
public class LANGUAGE {
  static final String ErrorLetters = "Names may only contain letters!";
}
