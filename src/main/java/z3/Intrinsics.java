package z3;

/** The click and observer listeners' name for shared.Helpers (Kotlin's intrinsics). */
public class Intrinsics extends shared.Helpers {
}
