/*
 * Plain holder whose only field, devs, lists local_js_dev_item device records.
 */
package com.MelneBex.jsonclasslocal;

import java.util.ArrayList;

public class local_get_dev_list
{
    public ArrayList<local_js_dev_item> devs;
}
