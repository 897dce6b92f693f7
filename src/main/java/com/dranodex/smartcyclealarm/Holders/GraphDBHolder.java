/*
 * Plain pair of a name and a value string, in public mutable fields.
 */
package com.dranodex.smartcyclealarm.Holders;

// holder for grid text
public class GraphDBHolder {

    public String name;
    public String value;


    //Constructor
    public GraphDBHolder(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
