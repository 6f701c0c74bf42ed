package util;

/** The settings screen's name for shared.Helpers. */
public class Checks extends shared.Helpers {
}
