// Stand-in for the JSON parser of an outside library that no registry here serves:
// hands on to json-simple's JSONParser and builds its objects as a.c.a.d.
package a.c.a.a;

import org.json.simple.JSONArray;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;

import java.util.List;
import java.util.Map;

public class c {
	private static final ContainerFactory CONTAINERS = new ContainerFactory() {
		public Map createObjectContainer() {
			return new a.c.a.d();
		}

		public List creatArrayContainer() {
			return new JSONArray();
		}
	};

	public Object a(String json) throws Exception {
		return new JSONParser().parse(json, CONTAINERS);
	}
}
