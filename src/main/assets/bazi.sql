-- 八字数据库的表结构和固定数据。DbHelper 逐条执行，每条语句以行末的分号结束。
-- 键按 String.simple() 的结果存放：简体，食神存为十神。需要换行的文字存为 \ 和 n 两个字符。

-- 每天一行：年柱、月柱、日柱，年干和月干对日干的十神，农历日期（由 DbHelper 计算填入）
CREATE TABLE bazi_day (
    SolarYear INTEGER NOT NULL,
    SolarMonth INTEGER NOT NULL,
    SolarDay INTEGER NOT NULL,
    LunarYear INTEGER NOT NULL,
    LunarMonth INTEGER NOT NULL,
    LunarDay INTEGER NOT NULL,
    YearHeavenlyStems TEXT NOT NULL,
    MonthHeavenlyStems TEXT NOT NULL,
    DayHeavenlyStems TEXT NOT NULL,
    YearEarthyBranches TEXT NOT NULL,
    MonthEarthyBranches TEXT NOT NULL,
    DayEarthyBranches TEXT NOT NULL,
    YearShiShen TEXT NOT NULL,
    MonthShiShen TEXT NOT NULL,
    PRIMARY KEY (SolarYear, SolarMonth, SolarDay)
);
CREATE INDEX bazi_day_lunar ON bazi_day (LunarYear, LunarMonth, LunarDay);

-- 每个日干下的十二时辰：时干和时干的十神（由 DbHelper 计算填入）
CREATE TABLE bazi_hour (
    DayHeavenlyStems TEXT NOT NULL,
    HourEarthyBranches TEXT NOT NULL,
    HourHeavenlyStems TEXT NOT NULL,
    HourShiShen TEXT NOT NULL,
    Is23Hour TEXT NOT NULL,
    PRIMARY KEY (DayHeavenlyStems, HourEarthyBranches)
);

-- 日主旺衰：月支五行与日干相同或生日干为 t（强），否则为 f
CREATE TABLE statuslookups (
    DayHeavenlyStems TEXT NOT NULL,
    MonthEarthyBranches TEXT NOT NULL,
    Status TEXT NOT NULL,
    PRIMARY KEY (DayHeavenlyStems, MonthEarthyBranches)
);
INSERT INTO statuslookups (DayHeavenlyStems, MonthEarthyBranches, Status) VALUES
('甲', '子', 't'),
('甲', '丑', 'f'),
('甲', '寅', 't'),
('甲', '卯', 't'),
('甲', '辰', 'f'),
('甲', '巳', 'f'),
('甲', '午', 'f'),
('甲', '未', 'f'),
('甲', '申', 'f'),
('甲', '酉', 'f'),
('甲', '戌', 'f'),
('甲', '亥', 't'),
('乙', '子', 't'),
('乙', '丑', 'f'),
('乙', '寅', 't'),
('乙', '卯', 't'),
('乙', '辰', 'f'),
('乙', '巳', 'f'),
('乙', '午', 'f'),
('乙', '未', 'f'),
('乙', '申', 'f'),
('乙', '酉', 'f'),
('乙', '戌', 'f'),
('乙', '亥', 't'),
('丙', '子', 'f'),
('丙', '丑', 'f'),
('丙', '寅', 't'),
('丙', '卯', 't'),
('丙', '辰', 'f'),
('丙', '巳', 't'),
('丙', '午', 't'),
('丙', '未', 'f'),
('丙', '申', 'f'),
('丙', '酉', 'f'),
('丙', '戌', 'f'),
('丙', '亥', 'f'),
('丁', '子', 'f'),
('丁', '丑', 'f'),
('丁', '寅', 't'),
('丁', '卯', 't'),
('丁', '辰', 'f'),
('丁', '巳', 't'),
('丁', '午', 't'),
('丁', '未', 'f'),
('丁', '申', 'f'),
('丁', '酉', 'f'),
('丁', '戌', 'f'),
('丁', '亥', 'f'),
('戊', '子', 'f'),
('戊', '丑', 't'),
('戊', '寅', 'f'),
('戊', '卯', 'f'),
('戊', '辰', 't'),
('戊', '巳', 't'),
('戊', '午', 't'),
('戊', '未', 't'),
('戊', '申', 'f'),
('戊', '酉', 'f'),
('戊', '戌', 't'),
('戊', '亥', 'f'),
('己', '子', 'f'),
('己', '丑', 't'),
('己', '寅', 'f'),
('己', '卯', 'f'),
('己', '辰', 't'),
('己', '巳', 't'),
('己', '午', 't'),
('己', '未', 't'),
('己', '申', 'f'),
('己', '酉', 'f'),
('己', '戌', 't'),
('己', '亥', 'f'),
('庚', '子', 'f'),
('庚', '丑', 't'),
('庚', '寅', 'f'),
('庚', '卯', 'f'),
('庚', '辰', 't'),
('庚', '巳', 'f'),
('庚', '午', 'f'),
('庚', '未', 't'),
('庚', '申', 't'),
('庚', '酉', 't'),
('庚', '戌', 't'),
('庚', '亥', 'f'),
('辛', '子', 'f'),
('辛', '丑', 't'),
('辛', '寅', 'f'),
('辛', '卯', 'f'),
('辛', '辰', 't'),
('辛', '巳', 'f'),
('辛', '午', 'f'),
('辛', '未', 't'),
('辛', '申', 't'),
('辛', '酉', 't'),
('辛', '戌', 't'),
('辛', '亥', 'f'),
('壬', '子', 't'),
('壬', '丑', 'f'),
('壬', '寅', 'f'),
('壬', '卯', 'f'),
('壬', '辰', 'f'),
('壬', '巳', 'f'),
('壬', '午', 'f'),
('壬', '未', 'f'),
('壬', '申', 't'),
('壬', '酉', 't'),
('壬', '戌', 'f'),
('壬', '亥', 't'),
('癸', '子', 't'),
('癸', '丑', 'f'),
('癸', '寅', 'f'),
('癸', '卯', 'f'),
('癸', '辰', 'f'),
('癸', '巳', 'f'),
('癸', '午', 'f'),
('癸', '未', 'f'),
('癸', '申', 't'),
('癸', '酉', 't'),
('癸', '戌', 'f'),
('癸', '亥', 't');

-- 日期和时辰合成的八字表，列名与 DbAccessor 的查询一致；日期列直接取自表列，保留整数亲和性，'05' 与 5 相等
CREATE VIEW temp_bazi AS SELECT
    d.SolarYear, d.SolarMonth, d.SolarDay, d.LunarYear, d.LunarMonth, d.LunarDay,
    d.YearHeavenlyStems, d.MonthHeavenlyStems, d.DayHeavenlyStems, h.HourHeavenlyStems,
    d.YearEarthyBranches, d.MonthEarthyBranches, d.DayEarthyBranches, h.HourEarthyBranches,
    d.YearShiShen, d.MonthShiShen, h.HourShiShen, s.Status, h.Is23Hour
FROM bazi_day d
JOIN bazi_hour h ON h.DayHeavenlyStems = d.DayHeavenlyStems
LEFT JOIN statuslookups s ON s.DayHeavenlyStems = d.DayHeavenlyStems AND s.MonthEarthyBranches = d.MonthEarthyBranches;

-- 地支藏干：主气（本气）、杂气（中气）、余气，没有的为 NULL（MainActivity 以 null 表示没有这一藏干）
CREATE TABLE canggan (
    earthly_branches TEXT PRIMARY KEY,
    zhuqi TEXT NOT NULL,
    yuqi TEXT,
    zaqi TEXT
);
INSERT INTO canggan (earthly_branches, zhuqi, yuqi, zaqi) VALUES
('子', '癸', NULL, NULL),
('丑', '己', '癸', '辛'),
('寅', '甲', '戊', '丙'),
('卯', '乙', NULL, NULL),
('辰', '戊', '乙', '癸'),
('巳', '丙', '戊', '庚'),
('午', '丁', NULL, '己'),
('未', '己', '丁', '乙'),
('申', '庚', '戊', '壬'),
('酉', '辛', NULL, NULL),
('戌', '戊', '辛', '丁'),
('亥', '壬', NULL, '甲');

-- 流年十神的说明：Explanation 讲今年（流月时界面换成本月），Advantage 和 Disadvantage 各一句
CREATE TABLE liuniandetails (
    ShiShen TEXT PRIMARY KEY,
    Explanation TEXT NOT NULL,
    Advantage TEXT NOT NULL,
    Disadvantage TEXT NOT NULL
);
INSERT INTO liuniandetails (ShiShen, Explanation, Advantage, Disadvantage) VALUES
('比肩', '今年比肩当值，自我意识增强，适合靠自己的力量稳步做事。', '朋友和同辈多有帮助，做事有主见。', '容易固执己见，与人合伙求财要防分歧。'),
('劫财', '今年劫财当值，竞争变多，钱财进出比较频繁。', '行动力强，敢于争取机会。', '容易破财或被人分利，投资要谨慎。'),
('十神', '今年食神当值，心情轻松，有利于发挥才艺和享受生活。', '思路活跃，人缘好，口福不错。', '容易贪图安逸，做事缺少紧迫感。'),
('伤官', '今年伤官当值，想法多，表现欲强，适合创新和表达。', '聪明灵活，善于发现新机会。', '说话容易得罪人，与上司相处要多留意。'),
('偏财', '今年偏财当值，副业和意外收入的机会较多。', '人脉广，善于把握时机。', '钱来得快去得也快，不宜冒险投机。'),
('正财', '今年正财当值，收入稳定，付出努力会有相应的回报。', '踏实勤恳，理财有计划。', '过于保守，容易错过好机会。'),
('七杀', '今年七杀当值，压力和挑战较大，也是锻炼魄力的一年。', '有魄力，能在压力中成长。', '容易冲动，要注意安全和身体。'),
('正官', '今年正官当值，做事讲规矩，工作上容易得到认可。', '有责任心，容易得到上级信任。', '约束较多，容易感到拘谨。'),
('偏印', '今年偏印当值，适合学习钻研，思考多于行动。', '悟性高，适合钻研专门的学问。', '容易孤独多疑，做事半途而废。'),
('正印', '今年正印当值，多得长辈照顾，适合进修和考证。', '心地善良，常有贵人相助。', '依赖心重，行动偏慢。');

-- 外在性格，按日干
CREATE TABLE externalpersonalityexplanations (
    DayHeavenlyStems TEXT PRIMARY KEY,
    ExternalPersonality TEXT NOT NULL
);
INSERT INTO externalpersonalityexplanations (DayHeavenlyStems, ExternalPersonality) VALUES
('甲', '外表正直大方，做事有担当。\n像大树一样向上生长，不轻易低头。'),
('乙', '外表温和柔顺，待人亲切。\n善于变通，适应能力强。'),
('丙', '外表热情开朗，喜欢热闹。\n说话直爽，乐于助人。'),
('丁', '外表文静细心，举止有礼。\n心思细腻，善于体贴别人。'),
('戊', '外表稳重厚道，让人信赖。\n做事踏实，不喜欢张扬。'),
('己', '外表谦和包容，人缘较好。\n考虑周到，做事有条理。'),
('庚', '外表刚毅果断，讲义气。\n做事雷厉风行，不拖泥带水。'),
('辛', '外表清秀体面，注重形象。\n自尊心强，追求精致。'),
('壬', '外表聪明灵活，见多识广。\n喜欢自由，行动力强。'),
('癸', '外表安静内敛，温柔含蓄。\n想象力丰富，善于观察。');

-- 内在性格，按月支
CREATE TABLE innerpersonalityexplanations (
    MonthEarthyBranches TEXT PRIMARY KEY,
    InnerPersonality TEXT NOT NULL
);
INSERT INTO innerpersonalityexplanations (MonthEarthyBranches, InnerPersonality) VALUES
('子', '内心聪慧机敏，想法多变。\n重感情，但不轻易表露。'),
('丑', '内心踏实执着，能吃苦耐劳。\n认准的事会坚持到底。'),
('寅', '内心积极进取，有上进心。\n不服输，喜欢开拓新事物。'),
('卯', '内心温柔敏感，富有同情心。\n追求和谐，不喜欢争执。'),
('辰', '内心包容而有城府。\n善于积累，有长远的打算。'),
('巳', '内心热情而多思，反应敏捷。\n心中有计划，不轻易示人。'),
('午', '内心急躁热烈，爱憎分明。\n重面子，渴望被认可。'),
('未', '内心细腻多虑，重视家庭。\n外柔内刚，很有耐心。'),
('申', '内心灵活机智，好奇心强。\n善于应变，做事讲效率。'),
('酉', '内心自尊要强，追求完美。\n对自己和别人要求都高。'),
('戌', '内心忠诚可靠，有正义感。\n对认定的人和事很执着。'),
('亥', '内心善良宽厚，随遇而安。\n感情丰富，容易相信别人。');

-- 出生月份（公历 1 到 12 月）的解读，DbAccessor.getBaziOfMonthModelList 按月份读取
CREATE TABLE baziofmonth (
    Month INTEGER PRIMARY KEY,
    Yunshi TEXT NOT NULL,
    Jianyi TEXT NOT NULL,
    Yanse TEXT NOT NULL,
    Fangwei TEXT NOT NULL,
    Yueling TEXT NOT NULL,
    Qinggan TEXT NOT NULL,
    Caiyun TEXT NOT NULL,
    Xiangshen TEXT NOT NULL,
    Jiankang TEXT NOT NULL
);
INSERT INTO baziofmonth (Month, Yunshi, Jianyi, Yanse, Fangwei, Yueling, Qinggan, Caiyun, Xiangshen, Jiankang) VALUES
(1, '前半生多辛苦，中年以后渐入佳境。', '做事要有耐心，多和热情的人交往。', '红色、紫色', '南方', '一月出生，月令多在丑月（小寒后）。\n天寒地冻，土中藏水。', '情感：感情慢热，一旦认定便很专一。', '财运：积少成多，适合长期储蓄。', '相神：丙火，以火暖局。', '注意保暖，防脾胃和关节不适。'),
(2, '运势上升，适合开创新事业。', '定好方向后坚持下去，不要三心二意。', '绿色、红色', '东方', '二月出生，月令多在寅月（立春后）。\n木气初生，万物萌动。', '情感：主动直接，容易一见钟情。', '财运：正财稳定，靠努力得财。', '相神：丙火，木火通明。', '注意肝胆，少熬夜。'),
(3, '人缘好，运势平顺，多得朋友相助。', '学会拒绝，不要为人情所累。', '绿色、蓝色', '东方', '三月出生，月令多在卯月（惊蛰后）。\n木气正旺，草木繁盛。', '情感：温柔体贴，重视相处的感觉。', '财运：收入平稳，花销也多。', '相神：庚金，修剪成材。', '注意筋骨和情绪，保持心情舒畅。'),
(4, '运势起伏不大，稳中有进。', '多学一技之长，厚积薄发。', '黄色、白色', '中央', '四月出生，月令多在辰月（清明后）。\n土气当令，春木渐老。', '情感：含蓄内敛，需要时间敞开心扉。', '财运：善于积累，晚年富足。', '相神：甲木，疏土成林。', '注意脾胃，饮食要规律。'),
(5, '机会多，运势较旺，宜主动出击。', '遇事先想后做，不要急于求成。', '红色、黄色', '南方', '五月出生，月令多在巳月（立夏后）。\n火气渐旺，天气转热。', '情感：热情大方，感情来得快。', '财运：偏财较好，但要防冲动消费。', '相神：壬水，水火相济。', '注意心火，多喝水。'),
(6, '名声运好，容易受人关注。', '收敛锋芒，多听别人的意见。', '蓝色、黑色', '北方', '六月出生，月令多在午月（芒种后）。\n火气最旺，正是盛夏。', '情感：爱憎分明，感情浓烈。', '财运：来财快，花钱也快。', '相神：壬水，调和火气。', '注意心脏和血压，避免中暑。'),
(7, '先难后易，中年以后运势渐好。', '耐心等待时机，不要轻易放弃。', '蓝色、白色', '北方', '七月出生，月令多在未月（小暑后）。\n土燥火余，暑气未消。', '情感：重视家庭，感情细水长流。', '财运：稳健理财，不宜借贷。', '相神：癸水，润土降燥。', '注意肠胃，夏季防暑湿。'),
(8, '头脑灵活，运势多变，机会和变动并存。', '做事要专一，不要频繁换方向。', '白色、蓝色', '西方', '八月出生，月令多在申月（立秋后）。\n金气初生，暑去秋来。', '情感：风趣幽默，异性缘好。', '财运：善于经营，适合做生意。', '相神：壬水，金水相生。', '注意呼吸道，秋季防燥。'),
(9, '运势稳定，做事有始有终。', '对人对己不要太苛刻。', '黄色、白色', '西方', '九月出生，月令多在酉月（白露后）。\n金气正旺，秋高气爽。', '情感：眼光高，看重对方的品位。', '财运：正财为主，收入可观。', '相神：丁火，炼金成器。', '注意肺部和皮肤。'),
(10, '运势平稳，常得贵人提携。', '多和人沟通，不要独自承担压力。', '绿色、红色', '东南', '十月出生，月令多在戌月（寒露后）。\n土气收藏，秋意渐深。', '情感：专一可靠，对伴侣很忠诚。', '财运：积蓄能力强，守财有方。', '相神：甲木，疏通厚土。', '注意脾胃和皮肤干燥。'),
(11, '运势渐起，适合学习和规划。', '想好了就去做，不要犹豫太久。', '黄色、红色', '南方', '十一月出生，月令多在亥月（立冬后）。\n水气渐旺，天气转寒。', '情感：感情丰富，容易心软。', '财运：财来财去，宜定期储蓄。', '相神：戊土，筑堤治水。', '注意肾脏和下肢保暖。'),
(12, '聪明多谋，运势先平后升。', '多晒太阳，多参加户外活动。', '红色、黄色', '南方', '十二月出生，月令多在子月（大雪后）。\n水气最旺，正值隆冬。', '情感：外冷内热，感情深藏心底。', '财运：偏财有机会，投资要谨慎。', '相神：丙火，暖水解寒。', '注意肾脏和泌尿系统，冬季防寒。');
