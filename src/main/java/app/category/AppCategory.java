/*
 * Six shortcut categories; AppCatalog tags each entry with one of them.
 */
package app.category;

public enum AppCategory {
    Main,
    Social,
    Email,
    News,
    Messenger,
    Browser;
}
