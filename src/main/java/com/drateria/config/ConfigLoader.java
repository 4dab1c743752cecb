package com.drateria.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import com.drateria.util.AppConfig;
import com.drateria.util.Logger;

/**
 * Loads the match list on its own thread. It reads the file, parses it with SAX into
 * AppConfig.matchConfigs, calls MatchLists.init() and then logs each entry.
 */
final class ConfigLoader extends Thread {
	private final String filePath;

	ConfigLoader(String path) {
		this.filePath = path;
	}

	@Override
	public final void run() {
		try {
			Logger.log("读取本地配置文件！！");
			File xmlfile = new File(filePath);
			if (xmlfile.exists()) {
				Logger.log("File exists");
			} else {
				Logger.log("File not exists");
			}

			Logger.log("path = " + filePath);
			FileInputStream fInputStream = new FileInputStream(filePath);
			StringBuffer configText = new StringBuffer();
			// The file is decoded as GB2312. readLine drops line breaks, so each line is joined
			// with a line break after it.
			BufferedReader buf = new BufferedReader(new InputStreamReader(
					fInputStream, "gb2312"));
			String content = new String();
			while ((content = buf.readLine()) != null) {
				configText.append(content).append('\n');
			}
			buf.close();

			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			try {
				// External entities are switched off where the parser allows it. If it rejects
				// either feature, parsing still goes ahead with the parser's defaults.
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// the parser may not support turning these features off
			}
			// A new list replaces the previous one before the handler fills it, and
			// MatchLists.init runs only after parsing ends.
			AppConfig.matchConfigs = new ArrayList();
			reader.setContentHandler(new MatchListHandler(AppConfig.matchConfigs));
			reader.parse(new InputSource(new StringReader(configText.toString())));

			MatchLists.init();

			byte index = 0;
			for (; index < AppConfig.matchConfigs.size(); index++) {
				Logger.log("matchListInit matchLists["
						+ index
						+ "].mainTitle = "
						+ ((MatchConfig) AppConfig.matchConfigs.get(index)).mainTitle);
				Logger.log("matchListInit matchLists["
						+ index
						+ "].title = "
						+ ((MatchConfig) AppConfig.matchConfigs.get(index)).title);
				Logger.log("matchListInit matchLists["
						+ index
						+ "].gameid = "
						+ ((MatchConfig) AppConfig.matchConfigs.get(index)).gameId);
				Logger.log("matchListInit matchLists["
						+ index
						+ "].matchid = "
						+ ((MatchConfig) AppConfig.matchConfigs.get(index)).matchId);
			}
		} catch (Exception e) {
			// A missing file or bad XML ends the run here with just a log line. If the failure
			// comes before the new list is set, AppConfig.matchConfigs keeps its old value.
			Logger.log("Exception in show readSdCardFile err: " + e.toString());
		}
	}
}
