// Stand-in for HtmlSpanner's marker span (the app reaches it as spans.g; see ../a_2.java): marks an
// image that has a page of its own.
package net.nightwhistler.htmlspanner.spans;

public class g {
}
