/*
 * A lazily created singleton that forwards each ranking, PVP archive, common-data and filter call
 * unchanged to one CommonRankNet and returns its string reply. The shared net object is built in
 * the private constructor, so it exists only after the first getInstance call.
 */
package com.games.gp.sdks.account.rank;

public class CommonRankBiz {
	private static CommonRankBiz instance = null;

	/**
	 * Static, yet assigned only by the constructor, so it stays null until getInstance has run
	 * once.
	 */
	private static CommonRankNet net = null;

	public static CommonRankBiz getInstance() {
		if (instance == null) {
			instance = new CommonRankBiz();
		}
		return instance;
	}

	private CommonRankBiz() {
		net = new CommonRankNet();
	}

    public String setPvpArchive(String jsonData) {
        return net.setPvpArchive(jsonData);
    }

	public String getPvpArchive(String rank_type) {
		return net.getPvpArchive(rank_type);
	}

	public String getPvpRank(String rank_type, int start, int end,
			boolean getOldRank) {
		return net.getPvpRank(rank_type, start, end, getOldRank);
	}

	public String setPvpRank(String rank_type, float scoreChange) {
		return net.setPvpRank(rank_type, scoreChange);
	}

	public String getPvpRival(String rank_type, String fuid) {
		return net.getPvpRival(rank_type, fuid);
	}

	/**
	 * Forwards to getNearUsers; the public name differs from the network method's name.
	 */
	public String getPvpNearUsers(String rank_type, float score) {
		return net.getNearUsers(rank_type, score);
	}

	public String setRanks(String rank_type, float score, float score_ext,
			String userInfo, String black_ext_rules) {
		return net.setRanks(rank_type, score, score_ext, userInfo,
				black_ext_rules);
	}

	public String getRanks(String rank_type, int limit, String black_ext_rules) {
		return net.getRanks(rank_type, limit, black_ext_rules);
	}

    public String getR100(String rank_type) {
        return net.getR100(rank_type);
    }

    public String getCommonData(String action, String param) {
        return net.getCommonData(action, param);
    }

    public String checkCommonFilter(String type, String param) {
        return net.checkCommonFilter(type, param);
    }

}
