/*
 * Grid item that pairs an image resource with a name and a value; the longer constructor also
 * records an id and the owning GraphMain page.
 */
package com.dranodex.smartcyclealarm.Holders;

import com.dranodex.smartcyclealarm.Pages.Graph.GraphMain;

// holder for grid text
public class GraphGridHolder {

    public String name;
    public String value;
    public int id;
    public int img;
    public GraphMain graphMain;


    //Constructor
    public GraphGridHolder(int img, String name, String value) {
        this.name = name;
        this.value = value;
        // -1 and null mark an item made without an id or a page.
        this.id = -1;
        this.img = img;
        this.graphMain = null;
    }

    //Constructor
    public GraphGridHolder(int img, String name, String value, int id, GraphMain graphMain) {
        this.name = name;
        this.value = value;
        this.id = id;
        this.img = img;
        this.graphMain = graphMain;
    }
}
