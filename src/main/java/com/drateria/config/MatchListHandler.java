/*
 * SAX handler that turns each match element into a MatchConfig and appends it to the caller's list
 * when the element closes. Text goes into one buffer that every start and end tag clears, so each
 * child's trimmed text is read at its own end tag. current is null outside a match, so end tags
 * there are ignored.
 */
package com.drateria.config;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析比赛列表文件:
 * &lt;matchlist&gt;&lt;match gameid matchid maintitle title maxnum&gt; 下有 tiaojian, feiyong(state),
 * explain, flow 子元素. 每个 match 追加一个 MatchConfig.
 */
public final class MatchListHandler extends DefaultHandler {
	private final List matchLists;
	private MatchConfig current;
	private CheckItem fee;
	private final StringBuilder text = new StringBuilder();

	public MatchListHandler(List list) {
		this.matchLists = list;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		text.setLength(0);
		// Without namespace processing localName can be empty, so the qualified name is used
		// instead.
		String name = localName.length() > 0 ? localName : qName;
		if ("match".equals(name)) {
			current = new MatchConfig();
			// gameid and matchid must be present and numeric; otherwise the exception ends the
			// parse.
			current.gameId = Integer.parseInt(attributes.getValue("gameid").trim());
			current.matchId = Integer.parseInt(attributes.getValue("matchid").trim());
			current.mainTitle = value(attributes, "maintitle");
			current.title = value(attributes, "title");
			current.maxNum = value(attributes, "maxnum");
		} else if ("feiyong".equals(name)) {
			fee = new CheckItem();
			fee.state = value(attributes, "state");
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = localName.length() > 0 ? localName : qName;
		if (current == null)
			return;
		String s = text.toString().trim();
		if ("tiaojian".equals(name)) {
			current.conditions.add(s);
		} else if ("feiyong".equals(name)) {
			// fee was created by the matching feiyong start tag.
			fee.content = s;
			current.fees.add(fee);
		} else if ("explain".equals(name)) {
			current.explain = s;
		} else if ("flow".equals(name)) {
			current.flow = s;
		} else if ("match".equals(name)) {
			matchLists.add(current);
			current = null;
		}
		text.setLength(0);
	}

	private static String value(Attributes attributes, String name) {
		String v = attributes.getValue(name);
		return v == null ? "" : v;
	}
}
