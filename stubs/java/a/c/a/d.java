// Stand-in for the JSON object class of an outside library that no registry here serves:
// hands on to json-simple's JSONObject.
package a.c.a;

import org.json.simple.JSONObject;

public class d extends JSONObject {
}
