/*
 * Stand-in of the drawing framework's DSheetCmd (the framework can't be had): a command that opens
 * sheet number n at a scale and a start point. Written from the callers in this project.
 */
package dortavan.beans;

public interface DSheetCmd {

    int getBaseSheetNumber();

    float getScale();

    int getX0();

    int getY0();
}
