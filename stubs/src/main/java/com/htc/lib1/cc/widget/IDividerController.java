// Stand-in for the phone maker's com.htc.lib1.cc.widget.IDividerController, which no registry serves.
package com.htc.lib1.cc.widget;

public interface IDividerController {
	int getDividerType(int position);
}
